package app.core.util.base.device;

import android.os.Build;

import java.util.Locale;

public final class DeviceUtils {
    private DeviceUtils() {}

    /** The device brand in lower case, e.g. "huawei". */
    public static String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
    }
}
