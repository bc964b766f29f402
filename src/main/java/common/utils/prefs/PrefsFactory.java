package common.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's private SharedPreferences by name. */
public final class PrefsFactory {
    private PrefsFactory() {
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
