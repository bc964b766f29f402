/*
 * Kotlin lazy initializer that GuideActivity uses for its finishRunnable field; each invoke builds
 * a new FinishRunnable whose activity reference starts out null.
 */
package com.dorvirio.android_auto_task.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FinishRunnableFactory extends Lambda<GuideActivity.FinishRunnable> implements Function0<GuideActivity.FinishRunnable> {
    public static final FinishRunnableFactory INSTANCE = new FinishRunnableFactory();

    @Override
    public final GuideActivity.FinishRunnable invoke() {
        return new GuideActivity.FinishRunnable();
    }

    public FinishRunnableFactory() {
        // Arity 0 matches Function0, which takes no arguments.
        super(0);
    }
}
