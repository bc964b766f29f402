package com.torrono.sdk.library.errorcollector.source.remote

import app.net.model.MessageResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ErrorCollectorApi {
    /** Posts a batch of collected errors to sdk_err_log on the log host, the app id in "appid". */
    @Headers("accept:*/*")
    @POST("api/tracker/tracking/sdk_err_log")
    suspend fun upload(@Query("appid") appId: String, @Body body: RequestBody): MessageResponse
}
