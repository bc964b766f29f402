/*
 * Zero-argument Kotlin function whose shared INSTANCE builds a new SportSettingAdapter on each
 * invoke; passed to LazyKt.lazy, it runs once per activity.
 */
package com.selbelix.keepalive.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.sport.adapter.SportSettingAdapter;

// 列表适配器的延迟创建函数
public final class AdapterFactory extends Lambda<SportSettingAdapter> implements Function0<SportSettingAdapter> {
    public static final AdapterFactory INSTANCE = new AdapterFactory();

    public AdapterFactory() {
        super(0);
    }

    @Override
    public final SportSettingAdapter invoke() {
        return new SportSettingAdapter();
    }
}
