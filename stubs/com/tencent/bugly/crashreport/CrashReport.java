// Stand-in for Tencent Bugly's CrashReport: keeps what it is given (readable by a run) and logs it instead of uploading.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CrashReport {
    /** Each report, as "category name: message" or the throwable's text, oldest first. */
    public static final List<String> reports = new CopyOnWriteArrayList<>();
    /** Tags set: "channel", "userId", "sceneTag" and the user data keys. */
    public static final Map<String, String> tags = new ConcurrentHashMap<>();

    private CrashReport() {}

    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i("Bugly", "initCrashReport " + appId);
    }

    public static void postCatchedException(Throwable t) {
        reports.add(String.valueOf(t));
        Log.w("Bugly", "postCatchedException", t);
    }

    public static void postException(int category, String name, String message, String stack, Map<String, String> data) {
        reports.add(category + " " + name + ": " + message);
        Log.w("Bugly", "postException " + category + " " + name + ": " + message + "\n" + stack + (data == null ? "" : "\n" + data));
    }

    public static void setAppChannel(Context context, String channel) {
        tags.put("channel", channel);
    }

    public static void putUserData(Context context, String key, String value) {
        tags.put(key, value);
    }

    public static void setUserId(Context context, String userId) {
        tags.put("userId", userId);
    }

    public static void setUserSceneTag(Context context, int sceneTag) {
        tags.put("sceneTag", String.valueOf(sceneTag));
    }
}
