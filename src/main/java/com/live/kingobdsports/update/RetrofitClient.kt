package com.live.kingobdsports.update

import com.live.kingobdsports.network.RetrofitInstance
import retrofit2.http.GET

/** The update-info endpoint, on the same web API as the match list. */
interface UpdateApi {
    @GET("update")
    suspend fun getUpdateInfo(): UpdateResponse
}

object RetrofitClient {
    val api: UpdateApi by lazy { RetrofitInstance.retrofit.create(UpdateApi::class.java) }
}
