/*
 * Thin layer passing update-info requests straight to the suspend API call.
 */
package com.live.kingobdsports.update

class UpdateRepository(private val api: UpdateApi) {
    suspend fun fetchUpdateInfo(): UpdateResponse = api.getUpdateInfo()
}
