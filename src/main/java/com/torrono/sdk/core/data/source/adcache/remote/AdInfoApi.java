package com.torrono.sdk.core.data.source.adcache.remote;

import com.torrono.sdk.core.data.model.TorroNoInfoModel;

import app.net.model.ResultResponse;

import kotlin.coroutines.Continuation;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Each map entry is sent as one URL-encoded form field of the POST.
 */
public interface AdInfoApi {
    @FormUrlEncoded
    @POST("api/adx/adx/ads_info")
    Object adInfo(@FieldMap Map<String, String> map, Continuation<? super ResultResponse<TorroNoInfoModel>> continuation);
}
