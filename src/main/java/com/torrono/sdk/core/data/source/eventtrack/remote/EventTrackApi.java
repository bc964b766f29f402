package com.torrono.sdk.core.data.source.eventtrack.remote;

import app.net.model.SimpleResponse;

import g0.t.Continuation;

import j0.b0_2;

import n0.x.Body;
import n0.x.Headers;
import n0.x.POST;
import n0.x.Query;

public interface EventTrackApi {
    /**
     * Posts the log body to sdk_log with the app id in the "appid" query parameter, accepting
     * compressed responses.
     */
    @Headers({"Accept-Encoding:gzip, deflate, br", "accept:*/*"})
    @POST("api/tracker/tracking/sdk_log")
    Object track(@Query("appid") String str, @Body b0_2 body, Continuation<? super SimpleResponse> continuation);
}
