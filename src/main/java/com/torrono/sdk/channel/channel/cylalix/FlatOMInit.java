package com.torrono.sdk.channel.channel.cylalix;

import com.torrono.sdk.core.base.log.FLog;

/** Starts Open Measurement ("cylalix") for the SDK's ads, once per process. */
public final class FlatOMInit {
    private static final FlatOMInit INSTANCE = new FlatOMInit();
    private volatile boolean initialized;

    private FlatOMInit() {
    }

    public static FlatOMInit getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (initialized) return;
        initialized = true;
        FLog.INSTANCE.cylaLix("OM SDK initialised");
    }

    public boolean isInitialized() {
        return initialized;
    }
}
