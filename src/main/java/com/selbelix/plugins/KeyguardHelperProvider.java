/*
 * Kotlin lazy initializer that returns a new KeyguardHelper on each invoke. The plugin wraps it
 * with LazyKt.lazy, so it holds one shared helper.
 */
package com.selbelix.plugins;

import com.selbelix.utils.KeyguardHelper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class KeyguardHelperProvider extends Lambda<KeyguardHelper> implements Function0<KeyguardHelper> {
    public static final KeyguardHelperProvider instance = new KeyguardHelperProvider();

    public KeyguardHelperProvider() {
        super(0);
    }

    @Override
    public final KeyguardHelper invoke() {
        return new KeyguardHelper();
    }
}
