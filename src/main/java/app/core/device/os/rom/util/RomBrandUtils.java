package app.core.device.os.rom.util;

import android.os.Build;

import java.util.Locale;

/** The device's ROM family, named after its maker (e.g. "xiaomi", "oppo", "huawei"). */
public final class RomBrandUtils {
    public static String getRomType() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        if (maker.contains("xiaomi") || maker.contains("redmi")) return "xiaomi";
        if (maker.contains("oppo") || maker.contains("realme") || maker.contains("oneplus")) return "oppo";
        if (maker.contains("huawei") || maker.contains("honor")) return "huawei";
        return maker;
    }
}
