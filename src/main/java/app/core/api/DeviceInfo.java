package app.core.api;

/** The app's id and key at the log server, and the ids of this device. */
public interface DeviceInfo {
    String getAppId();

    String getAppKey();

    String getDeviceId();

    String getAndroidId();

    /** The device's country (ISO 3166 alpha-2). */
    default String getCountryCode() { return java.util.Locale.getDefault().getCountry(); }
}
