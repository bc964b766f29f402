/*
 * Lazily opens one named SharedPreferences store and writes single long or string entries to it.
 * ensureInit takes the application context from AppContextHolder on first use, unless init was
 * called before. Each put then edits under a lock on the prefs object and returns commit's result.
 */
package garsalio;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.AppContextHolder;
import app.modules.util.storage.prefs.PrefsFactory;

public class ActivationPrefs {
    public static String prefsName = "activation.pre";
    public static SharedPreferences prefs = null;

    public static void ensureInit() {
        // If init was already called with a context, the holder lookup is skipped.
        if (prefs == null) {
            Context appContext = AppContextHolder.getContext();
            init(appContext);
        }
    }

    public static void init(Context context) {
        prefs = PrefsFactory.getPreferences(context, prefsName);
    }

    public static boolean putLong(String name, long value) {
        ensureInit();
        synchronized (prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(name, value);
            // commit writes synchronously on the calling thread and returns false when the write
            // fails.
            return editor.commit();
        }
    }

    public static boolean putString(String key, String value) {
        ensureInit();
        synchronized (prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            return editor.commit();
        }
    }
}
