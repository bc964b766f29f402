/*
 * Declares read and write access to device and app identity, the user agent, tracking and debug
 * flags, and session-timeout and cache-expiry values. Loading comes from Loadable.
 */
package app.session;

public interface DeviceInfo extends Loadable {
    void setTrackingEnabled(boolean trackingEnabled);
    void setDebug(boolean debug);
    String getAppVersion();
    boolean isTrackingEnabled();
    String getDeviceModel();
    void setSessionTimeout(long sessionTimeout);
    String getDeviceId();
    void setAppVersion(String appVersion);
    long getSessionTimeout();
    void setDeviceModel(String deviceModel);
    void setCacheExpiry(long cacheExpiry);
    String getUserAgent();
    void setDeviceId(String deviceId);
    void setUserAgent(String userAgent);
    boolean isDebug();
    long getCacheExpiry();
}
