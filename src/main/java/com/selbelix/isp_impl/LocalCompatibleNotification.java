/*
 * Connects the notification service's hooks to app helpers: each created media session is added to
 * MediaSessionPool under its key, a destroyed key's sessions are removed, and outgoing intents get
 * MIUI flags. isNeed uses the same pool check as KeepAliveCompatibleNotification.
 */
package com.selbelix.isp_impl;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import app.compat.miui.MiuiCompat;
import app.support.MediaSessionPool;

import com.dexterous.flutterlocalnotifications.service.ISPLocalCompatibleNotification;

public final class LocalCompatibleNotification implements ISPLocalCompatibleNotification {
    @Override
    public void handleMediaSessionCreate(String key, MediaSessionCompat mediaSessionCompat) {
        MediaSessionPool.INSTANCE.addSession(key, mediaSessionCompat);
    }

    @Override
    public void handleMediaSessionDestroy(String key) {
        MediaSessionPool.INSTANCE.removeSessions(key);
    }

    @Override
    public Intent hookIntent(Intent intent) {
        // withMiuiFlags is applied to the passed intent and its return value is ignored, so the
        // caller gets back the same Intent object.
        MiuiCompat.instance.withMiuiFlags(intent);
        return intent;
    }

    @Override
    public boolean isNeed(Context context) {
        return MediaSessionPool.INSTANCE.needsCompatNotification(context);
    }
}
