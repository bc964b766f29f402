package offline.util;

import android.net.Uri;

import kotlin.text.StringsKt;

public final class UriUtilsKt {
    public static final String stripPath(Uri uri) {
        String uriString = uri.toString();
        try {
            String path = uri.getEncodedPath();
            if (!(path == null || path.length() == 0)) {
                String scheme = uri.getScheme();
                int start = scheme == null ? 0 : scheme.length() + 1;
                String authority = uri.getEncodedAuthority();
                if (authority != null) {
                    // Searching starts after the authority, so path text that also occurs in the
                    // scheme or host is not matched early.
                    start = StringsKt.indexOf(uriString, authority, start, false) + authority.length();
                }
                String substring = uriString.substring(0, StringsKt.indexOf(uriString, path, start, false));
                return substring;
            }
        } catch (Exception ignored) {
            // fall back to the full URI string
        }
        return uriString;
    }
}
