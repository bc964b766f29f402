package com.torrono.sdk.core.data.source.config;

import com.torrono.sdk.core.data.model.ConfigModel;

import app.net.model.Result2;
import app.net.model.ResultResponse;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * pullConfig suspends and returns a result. pullConfigTask takes a callback that receives a
 * Boolean instead.
 */
public interface ConfigRepository {
    void cleanup();

    Object pullConfig(Continuation<? super Result2<? extends ResultResponse<ConfigModel>>> continuation);

    void pullConfigTask(Function1<? super Boolean, Unit> function1);
}
