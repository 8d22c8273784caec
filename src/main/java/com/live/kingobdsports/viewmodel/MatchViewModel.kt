/*
 * Loads an announcement and a match list from the remote API and exposes them, with loading and
 * error state, as read-only StateFlows for the UI. Construction launches both requests in
 * viewModelScope; they run independently, so either may finish first. isLoading tracks only the
 * match request, and fetchMatches stays public so the UI can retry it.
 */
package com.live.kingobdsports.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.live.kingobdsports.model.Match
import com.live.kingobdsports.network.RetrofitInstance
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MatchViewModel : ViewModel() {

    private val _matches = MutableStateFlow<List<Match>>(emptyList())
    val matches: StateFlow<List<Match>> = _matches

    /**
     * Starts true so the UI shows loading before the first match request's coroutine runs.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    private val _marqueeText = MutableStateFlow("")
    val marqueeText: StateFlow<String> = _marqueeText

    private val _link = MutableStateFlow<String?>(null)
    val link: StateFlow<String?> = _link

    init {
        fetchNotice()
        fetchMatches()
    }

    private fun fetchNotice() {
        viewModelScope.launch {
            try {
                val response = RetrofitInstance.api.getAnnouncement()
                _marqueeText.value = response.marqueeText
                _link.value = response.link
            } catch (e: Exception) {
                Log.e("MatchViewModel", "Notice fetch error: ${e.message}")
                // On failure the marquee gets a fixed text and the link is cleared.
                _marqueeText.value = "Welcome to Kingobd Sports!"
                _link.value = null
            }
        }
    }

    fun fetchMatches() {
        viewModelScope.launch {
            // Repeated calls launch overlapping requests, and whichever finishes last sets the
            // final list.
            _isLoading.value = true
            try {
                val response = RetrofitInstance.api.getMatches()
                Log.d("MatchViewModel", "Matches response: $response")
                _matches.value = response
                _error.value = null
            } catch (e: Exception) {
                Log.e("MatchViewModel", "Matches fetch error: ${e.message}")
                // A null exception message leaves error null even though matches are cleared.
                _error.value = e.message
                _matches.value = emptyList()
            } finally {
                _isLoading.value = false
            }
        }
    }
}
