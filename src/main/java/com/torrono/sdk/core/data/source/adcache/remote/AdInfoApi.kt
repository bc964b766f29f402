package com.torrono.sdk.core.data.source.adcache.remote

import app.net.model.ResultResponse
import com.torrono.sdk.core.data.model.TorroNoInfoModel
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Each map entry is sent as one URL-encoded form field of the POST.
 */
interface AdInfoApi {
    @FormUrlEncoded
    @POST("api/adx/adx/ads_info")
    suspend fun adInfo(@FieldMap map: Map<String, String>): ResultResponse<TorroNoInfoModel>
}
