/*
 * Static tuning values for location requests, read through getters on a singleton.
 * fastestIntervalMillis is computed once at class load from intervalMillis, 2000 / 2 = 1000, so
 * later changes to intervalMillis do not update it.
 */
package app.location.config;

public final class LocationConfig {
    public static final LocationConfig INSTANCE = new LocationConfig();

    public static long timeoutMillis = 10000;
    public static long intervalMillis = 2000;
    public static long fastestIntervalMillis = intervalMillis / 2;
    public static int requestCode = 102;
    public static float scale = 1;

    private LocationConfig() {
    }

    public final float getScale() {
        return scale;
    }

    public final long getFastestIntervalMillis() {
        return fastestIntervalMillis;
    }

    public final int getRequestCode() {
        return requestCode;
    }

    public final long getTimeoutMillis() {
        return timeoutMillis;
    }

    public final long getIntervalMillis() {
        return intervalMillis;
    }

}
