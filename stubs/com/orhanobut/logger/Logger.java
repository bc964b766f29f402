// Stand-in for the Orhanobut logger (com.orhanobut:logger, JitPack only): the static facade over the added adapters.
package com.orhanobut.logger;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Logger {
    private static final List<AndroidLogAdapter> adapters = new CopyOnWriteArrayList<>();

    private Logger() {
    }

    public static void addLogAdapter(AndroidLogAdapter adapter) {
        adapters.add(adapter);
    }

    public static void log(int priority, String tag, String message, Throwable throwable) {
        if (throwable != null) message = (message == null ? "" : message + " : ") + Log.getStackTraceString(throwable);
        for (AndroidLogAdapter adapter : adapters) {
            if (adapter.isLoggable(priority, tag)) adapter.log(priority, tag, message);
        }
    }

    public static void d(Object message) {
        log(Log.DEBUG, null, String.valueOf(message), null);
    }

    public static void i(String message) {
        log(Log.INFO, null, message, null);
    }

    public static void w(String message) {
        log(Log.WARN, null, message, null);
    }

    public static void e(String message) {
        log(Log.ERROR, null, message, null);
    }

    public static void e(Throwable throwable, String message) {
        log(Log.ERROR, null, message, throwable);
    }

    public static void wtf(String message) {
        log(Log.ASSERT, null, message, null);
    }

    public static void json(String json) {
        d(json);
    }

    public static void xml(String xml) {
        d(xml);
    }
}
