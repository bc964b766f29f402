// Stand-in of the Facebook SDK (sign-in, share, Graph, app events): settings and records of a run.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the stand-in answers is set by system properties: stub.facebook.login = grant (default),
 * cancel or error; stub.facebook.share = success (default), cancel or error;
 * stub.facebook.user = the /me JSON; stub.facebook.friends = the friends JSON array. Shares are kept
 * in {@link #shares}.
 */
public final class FacebookStandIn {
    public static final List<String> shares = new CopyOnWriteArrayList<>();

    private FacebookStandIn() {
    }

    public static String setting(String name, String fallback) {
        return System.getProperty("stub.facebook." + name, fallback);
    }

    static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
