/*
 * Answers the keep-alive condition by asking MediaSessionPool whether the compat notification is
 * needed for the given context.
 */
package com.selbelix.isp_impl;

import android.content.Context;

import app.policy.KeepAliveCondition;
import app.support.MediaSessionPool;

/**
 * 保活兼容通知的显示条件
 */
public final class KeepAliveCompatibleNotification implements KeepAliveCondition {
    @Override
    public boolean isNeed(Context context) {
        return MediaSessionPool.INSTANCE.needsCompatNotification(context);
    }
}
