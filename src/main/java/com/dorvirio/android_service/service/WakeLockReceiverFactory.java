/*
 * Supplies a zero-argument Kotlin function that creates a new WakeLockReceiver on each call; its
 * shared instance is handed to LazyKt.lazy so the receiver is built on first use.
 */
package com.dorvirio.android_service.service;

import com.dorvirio.android_service.WakeLockReceiver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class WakeLockReceiverFactory extends Lambda<WakeLockReceiver> implements Function0<WakeLockReceiver> {
    public static final WakeLockReceiverFactory instance = new WakeLockReceiverFactory();

    public WakeLockReceiverFactory() {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);
    }

    @Override
    public final WakeLockReceiver invoke() {
        return new WakeLockReceiver();
    }
}
