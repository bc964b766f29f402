/*
 * Static wrapper around one private SharedPreferences file, opened from the application context on
 * first use. Reads return the given default for missing keys. Each write locks the
 * SharedPreferences object, commits synchronously and returns whether the commit succeeded.
 */
package activation.data;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.AppContextHolder;

public class ActivationPrefs {
    /**
     * Stays null until the first access, or until initPreferences is called with an explicit
     * context.
     */
    public static SharedPreferences prefs;
    public static String prefName = "activation.pre";

    public static String getString(String key, String defVal) {
        ensurePreferences();
        return prefs.getString(key, defVal);
    }

    public static int getInt(String key, int defVal) {
        ensurePreferences();
        return prefs.getInt(key, defVal);
    }

    public static long getLong(String key, long defVal) {
        ensurePreferences();
        return prefs.getLong(key, defVal);
    }

    public static boolean getBoolean(String key, boolean defVal) {
        ensurePreferences();
        return prefs.getBoolean(key, defVal);
    }

    /**
     * Every read and write passes through here, so callers never need to initialize the class
     * first.
     */
    public static void ensurePreferences() {
        if (prefs == null) {
            initPreferences(AppContextHolder.getContext());
        }
    }

    public static void initPreferences(Context context) {
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static boolean putString(String key, String val) {
        ensurePreferences();
        // commit writes to disk before returning, unlike apply. The lock orders writers that go
        // through this class.
        synchronized (prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, val);
            return editor.commit();
        }
    }

    public static boolean putInt(String key, int val) {
        ensurePreferences();
        synchronized (prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, val);
            return editor.commit();
        }
    }

    public static boolean putLong(String key, long val) {
        ensurePreferences();
        synchronized (prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, val);
            return editor.commit();
        }
    }

    public static boolean putBoolean(String key, boolean val) {
        ensurePreferences();
        synchronized (prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, val);
            return editor.commit();
        }
    }
}
