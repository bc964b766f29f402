/*
 * A zero-argument function object whose shared instance is the initializer for RunTimeVariate's
 * cached Play Store flag; invoke runs the package check against the SDK's application context.
 */
package com.torrono.sdk.core.base.koin;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class GpInstalledChecker extends Lambda implements Function0 {
    public static final GpInstalledChecker INSTANCE = new GpInstalledChecker();

    @Override
    public Object invoke() {
        // Function0 is raw here, so the boolean comes back boxed as an Object.
        return queryGpInstalled();
    }

    public GpInstalledChecker() {
        super(0);
    }

    // Whether the Play Store package is present on the device.
    public final boolean queryGpInstalled() {
        return RunTimeVariate.INSTANCE.isGpInstalled(CoreModule.INSTANCE.getAppContext());
    }
}
