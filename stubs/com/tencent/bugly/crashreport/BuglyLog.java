// Stand-in for Tencent Bugly's BuglyLog: lines go to the Android log and are kept for a run to read.
package com.tencent.bugly.crashreport;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BuglyLog {
    /** Each line as "LEVEL/tag: text", oldest first. */
    public static final List<String> lines = new CopyOnWriteArrayList<>();

    private BuglyLog() {}

    private static void keep(String level, String tag, String text) {
        lines.add(level + "/" + tag + ": " + text);
    }

    public static void e(String tag, String text) { keep("E", tag, text); Log.e(tag, String.valueOf(text)); }
    public static void w(String tag, String text) { keep("W", tag, text); Log.w(tag, String.valueOf(text)); }
    public static void i(String tag, String text) { keep("I", tag, text); Log.i(tag, String.valueOf(text)); }
    public static void d(String tag, String text) { keep("D", tag, text); Log.d(tag, String.valueOf(text)); }
    public static void v(String tag, String text) { keep("V", tag, text); Log.v(tag, String.valueOf(text)); }
}
