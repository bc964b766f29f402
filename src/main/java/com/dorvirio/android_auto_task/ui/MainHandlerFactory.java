/*
 * Kotlin lazy initializer for GuideActivity's handler. invoke returns a Handler bound to the main
 * looper, so posted work runs on the UI thread whatever thread first reads the lazy value.
 */
package com.dorvirio.android_auto_task.ui;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MainHandlerFactory extends Lambda<Handler> implements Function0<Handler> {
    public static final MainHandlerFactory INSTANCE = new MainHandlerFactory();

    @Override
    public final Handler invoke() {
        return new Handler(Looper.getMainLooper());
    }

    public MainHandlerFactory() {
        super(0);
    }
}
