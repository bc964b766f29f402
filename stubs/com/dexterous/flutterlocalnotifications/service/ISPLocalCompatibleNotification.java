// Stand-in for the hook interface of the app's fork of flutter_local_notifications (not published): only the members implemented.
package com.dexterous.flutterlocalnotifications.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

public interface ISPLocalCompatibleNotification {
    void handleMediaSessionCreate(String id, MediaSessionCompat mediaSession);

    void handleMediaSessionDestroy(String id);

    Intent hookIntent(Intent intent);

    boolean isNeed(Context context);
}
