package app.autotask;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public final class LocaleUtil {

    public static final LocaleUtil INSTANCE = new LocaleUtil();

    private LocaleUtil() {

    }

    /**
     * No-op below API 17, where Configuration.setLocale does not exist, or when context or
     * localeName is null.
     */
    public void applyLocale(Context context, String localeName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                || context == null || localeName == null) {
            return;
        }
        // zh_CN and zh_TW use predefined locales since Locale(String) would treat the whole string
        // as a language.
        Locale locale = Intrinsics.areEqual(localeName, "zh_CN")
                ? Locale.SIMPLIFIED_CHINESE
                : Intrinsics.areEqual(localeName, "zh_TW")
                ? Locale.TRADITIONAL_CHINESE
                : localeName.indexOf('_') > 0
                ? new Locale(localeName.substring(0, localeName.indexOf('_')),
                        localeName.substring(localeName.indexOf('_') + 1))
                : new Locale(localeName);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Updates the context's resources in place.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
