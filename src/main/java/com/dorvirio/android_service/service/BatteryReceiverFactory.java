/*
 * Supplies a zero-argument Kotlin function that creates a new BatteryStatusReceiver on each call;
 * its shared instance is handed to LazyKt.lazy so the receiver is built on first use.
 */
package com.dorvirio.android_service.service;

import com.dorvirio.android_service.BatteryStatusReceiver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BatteryReceiverFactory extends Lambda<BatteryStatusReceiver> implements Function0<BatteryStatusReceiver> {
    public static final BatteryReceiverFactory instance = new BatteryReceiverFactory();

    public BatteryReceiverFactory() {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);
    }

    @Override
    public final BatteryStatusReceiver invoke() {
        return new BatteryStatusReceiver();
    }
}
