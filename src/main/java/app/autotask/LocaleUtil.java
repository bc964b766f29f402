/*
 * Forwards a context and locale name to LocaleUtils.setLocale and holds no state of its own.
 */
package app.autotask;

import android.content.Context;

import app.support.LocaleUtils;

public final class LocaleUtil {

    public static final LocaleUtil INSTANCE = new LocaleUtil();

    private LocaleUtil() {

    }

    public void applyLocale(Context context, String localeName) {
        LocaleUtils.INSTANCE.setLocale(context, localeName);
    }
}
