package app.common.util;

/** Whether the OS is HarmonyOS (its build class is present) and its version. */
public final class HarmonyUtils {
    private HarmonyUtils() {
    }

    public static boolean isHarmonyOs() {
        try {
            Class<?> c = Class.forName("com.huawei.system.BuildEx");
            return "harmony".equals(c.getMethod("getOsBrand").invoke(c));
        } catch (Throwable t) {
            return false;
        }
    }

    public static String getHarmonyVersion() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class).invoke(null, "hw_sc.build.platform.version");
        } catch (Throwable t) {
            return "";
        }
    }
}
