package com.torrono.sdk.core.data.source.adcache.remote;

import com.torrono.sdk.core.data.model.TorroNoInfoModel;

import app.net.model.ResultResponse;

import g0.t.Continuation;

import java.util.Map;

import n0.x.FieldMap;
import n0.x.FormUrlEncoded;
import n0.x.POST;

/**
 * Each map entry is sent as one URL-encoded form field of the POST.
 */
public interface AdInfoApi {
    @FormUrlEncoded
    @POST("api/adx/adx/ads_info")
    Object adInfo(@FieldMap Map<String, String> map, Continuation<? super ResultResponse<TorroNoInfoModel>> continuation);
}
