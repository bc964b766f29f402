package app.base.util;

/** The user agent the app's HTTP calls send. */
public final class UserAgentUtils {
    private UserAgentUtils() {
    }

    public static String getUserAgent() {
        String ua = System.getProperty("http.agent");
        return ua == null || ua.isEmpty() ? "Dalvik/2.1.0 (Linux; Android)" : ua;
    }
}
