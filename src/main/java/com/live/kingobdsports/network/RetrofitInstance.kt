package com.live.kingobdsports.network

import com.live.kingobdsports.model.Match
import com.live.kingobdsports.model.NoticeResponse
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

/** The match list and notice endpoints of the app's web API. */
interface MatchApi {
    @GET("matches")
    suspend fun getMatches(): List<Match>

    @GET("notice")
    suspend fun getAnnouncement(): NoticeResponse
}

object RetrofitInstance {
    /** The web API's base URL: the one setting that every run and test points at this machine. */
    const val BASE_URL = "http://127.0.0.1:8765/"

    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    val api: MatchApi by lazy { retrofit.create(MatchApi::class.java) }
}
