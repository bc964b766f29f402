/*
 * Tracks MediaSessionCompat instances under string keys in a static list capped by maxCount. Both
 * addSession and removeSessions call refreshConfig first; it decides whether tracking is on and
 * reloads maxCount as a side effect. When the list is full, adding under a key that is not yet
 * listed releases and drops the oldest entry, while removeSessions releases and drops every entry
 * under one key. needsCompatNotification is a separate check of a config flag, the API level and
 * whether notifications are enabled.
 */
package app.support;

import android.content.Context;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationManagerCompat;

import app.config.api.ConfigManager;
import app.config.api.ConfigReader;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MediaSessionPool {
    /**
     * Holds 20 until refreshConfig reads "max_count", and is re-read on every add or remove.
     */
    public static int maxCount = 20;
    public static final MediaSessionPool INSTANCE = new MediaSessionPool();
    /**
     * Pairs are appended in insertion order, so the first pair is always the oldest.
     */
    public static final List<Pair<String, MediaSessionCompat>> sessions = new ArrayList();

    public final void addSession(String key, MediaSessionCompat mediaSessionCompat) {
        // When tracking is off, the session is neither stored nor released here.
        if (refreshConfig()) {
            List<Pair<String, MediaSessionCompat>> list = sessions;
            // removeSessions runs only when the list is full, and it returns true when no entry
            // had this key. With maxCount 2, adding c to [a, b] releases a and gives [b, c], while
            // adding b to [a, b] drops the old b and gives [a, b]. Below the limit, earlier
            // entries with the same key stay in the list.
            if (list.size() >= maxCount && removeSessions(key)) {
                Pair pair = (Pair) CollectionsKt.firstOrNull(list);
                if (pair != null) {
                    MediaSessionCompat oldestSession = (MediaSessionCompat) pair.getSecond();
                    if (oldestSession != null) {
                        oldestSession.release();
                    }
                }
                CollectionsKt.removeFirst(list);
            }
            list.add(new Pair(key, mediaSessionCompat));
        }
    }

    public final boolean removeSessions(String key) {
        if (!refreshConfig()) {
            return false;
        }
        // Matches are collected and removed after the loop, because removing during the iteration
        // would make the iterator throw ConcurrentModificationException.
        ArrayList arrayList = new ArrayList();
        Iterator<Pair<String, MediaSessionCompat>> it = sessions.iterator();
        while (it.hasNext()) {
            Pair<String, MediaSessionCompat> next = it.next();
            if (Intrinsics.areEqual(next.getFirst(), key)) {
                MediaSessionCompat p = next.getSecond();
                if (p != null) {
                    p.release();
                }
                arrayList.add(next);
            }
        }
        // The return is false when anything was removed and true only when tracking is on and no
        // entry matched; addSession relies on this to decide whether to evict.
        if (!arrayList.isEmpty()) {
            sessions.removeAll(arrayList);
            return false;
        }
        return true;
    }

    public final boolean needsCompatNotification(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        boolean z = true;
        try {
            // If reading this flag throws, the method falls through to the platform check as if
            // the flag were on.
            if (!ConfigManager.instance.getConfig("buss", "compatible_notification").getBoolean("enable", false)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotificationManagerCompat from = NotificationManagerCompat.from(context);
        Intrinsics.checkNotNullExpressionValue(from, "from(context)");
        // The result is true only on API 33 (TIRAMISU) or later with notifications disabled for
        // the app; API 33 is where posting notifications needs runtime permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || from.areNotificationsEnabled()) {
            z = false;
        }
        return z;
    }

    public final boolean refreshConfig() {
        try {
            ConfigReader config = ConfigManager.instance.getConfig("dev", "need_handle_media_session");
            // maxCount is updated before "enable" is read, so even a disabled config changes the
            // cap; if the config read throws first, the old value is kept.
            maxCount = config.getInt("max_count", 20);
            return config.getBoolean("enable", false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
