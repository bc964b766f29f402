package ad.support;

import android.net.Uri;

public final class UrlParams {
    private UrlParams() {}

    /** The query parameter name of url, or null when absent or the url cannot be parsed. */
    public static String getQueryParam(String url, String name) {
        if (url == null || name == null) return null;
        try {
            return Uri.parse(url).getQueryParameter(name);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
