package com.torrono.sdk.core.data.source.eventtrack;

import app.net.model.Result2;

import kotlin.coroutines.Continuation;

import java.util.Map;

public interface EventTrackRepository {
    Object clearDB(Continuation<? super Result2<?>> continuation);

    Object doPushData(Continuation<? super Result2<?>> continuation);

    Object existDB(Continuation<? super Result2<?>> continuation);

    void pushWhenInit();

    /**
     * The map holds the event fields. The Integer is boxed and may be passed as null.
     */
    Object track(Map<String, String> map, Integer num, Continuation<? super Result2<?>> continuation);
}
