package app.attribution.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.base.ServiceLocator;
import app.install.config.AppConfig;

/** The attribution sources' stored answers, in the preferences file "attribution". */
public final class Prefs {
    private Prefs() {
    }

    private static SharedPreferences prefs() {
        return ServiceLocator.get(AppConfig.class).getContext().getSharedPreferences("attribution", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) { return prefs().getString(key, def); }

    public static void putString(String key, String value) { prefs().edit().putString(key, value).apply(); }

    public static int getInt(String key, int def) { return prefs().getInt(key, def); }

    public static void putInt(String key, int value) { prefs().edit().putInt(key, value).apply(); }

    public static long getLong(String key, long def) { return prefs().getLong(key, def); }

    public static void putLong(String key, long value) { prefs().edit().putLong(key, value).apply(); }
}
