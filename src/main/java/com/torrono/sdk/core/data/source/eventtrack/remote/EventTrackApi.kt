package com.torrono.sdk.core.data.source.eventtrack.remote

import app.net.model.SimpleResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface EventTrackApi {
    /**
     * Posts the log body to sdk_log with the app id in the "appid" query parameter, accepting
     * compressed responses.
     */
    @Headers("accept:*/*")
    @POST("api/tracker/tracking/sdk_log")
    suspend fun track(@Query("appid") appId: String, @Body body: RequestBody): SimpleResponse
}
