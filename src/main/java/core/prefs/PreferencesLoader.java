package core.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** Opens the named preferences file of the app (the same store the plugins write). */
public final class PreferencesLoader {
    public static SharedPreferences getPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }
}
