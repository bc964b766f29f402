package core.log;

/** The tracker's log helpers. */
public final class DiskSpaceProbe {
    private static final String[] NAMES = {"TRACE", "DEBUG", "INFO", "WARN", "ERROR", "NONE"};

    private DiskSpaceProbe() {
    }

    public static LogManager createLogManager() {
        return new LogManager();
    }

    /** The level name of an android.util.Log priority (2 TRACE .. 7 NONE), upper or lower case. */
    public static String getLevelName(int priority, boolean upperCase) {
        String name = priority >= 2 && priority <= 7 ? NAMES[priority - 2] : "INFO";
        return upperCase ? name : name.toLowerCase(java.util.Locale.US);
    }
}
