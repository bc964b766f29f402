package offline.util;

import android.net.Uri;

import kotlin.text.StringsKt;

public final class UriUtilsKt {
    /**
     * Returns the URI text cut at the offset found for its path. A null or empty path returns the
     * whole string.
     */
    public static final String stripPath(Uri uri) {
        String uriString = uri.toString();
        try {
            String path = uri.getPath();
            if (!(path == null || path.length() == 0)) {
                String substring = uriString.substring(0, StringsKt.indexOf(uriString, path, 0, false));
                return substring;
            }
        } catch (Exception ignored) {
            // fall back to the full URI string
        }
        return uriString;
    }
}
