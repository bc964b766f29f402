package app.tracking.core.util.internal;

public final class TimeUtil {
    private TimeUtil() {
    }

    /** 2.5 s gives 2,500 ms. */
    public static long secondsDecimalToMillis(double seconds) {
        return Math.round(seconds * 1000.0);
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
