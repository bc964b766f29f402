package app.support;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public final class LocaleUtils {
    public static final LocaleUtils INSTANCE = new LocaleUtils();

    /**
     * zh_CN and zh_TW map to the Chinese constants. Any other string is split at its first "_"
     * into language and region, so "en_US" gives en-US. setLocale needs API 17.
     */
    public final void setLocale(Context context, String str) {
        Locale locale;
        if (context != null && str != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (Intrinsics.areEqual(str, "zh_CN")) {
                locale = Locale.SIMPLIFIED_CHINESE;
            } else {
                locale = Intrinsics.areEqual(str, "zh_TW") ? Locale.TRADITIONAL_CHINESE
                        : str.indexOf('_') > 0 ? new Locale(str.substring(0, str.indexOf('_')), str.substring(str.indexOf('_') + 1))
                        : new Locale(str);
            }
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
