package ad.support;

import android.net.Uri;

public final class UrlParams {
    private UrlParams() {}

    /** The query parameter name of url, or "" when absent or the url cannot be parsed (callers call equals on it). */
    public static String getQueryParam(String url, String name) {
        if (url == null || name == null) return "";
        try {
            String value = Uri.parse(url).getQueryParameter(name);
            return value == null ? "" : value;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
