/*
 * Converts DownloadUrl values to and from strings for database storage. Writing always produces
 * JSON through JsonUtils. Reading accepts either JSON or a pipe-separated "url|ip" text, and falls
 * back to the pipe parser when the text is not wrapped in braces or when JSON parsing throws.
 */
package app.download.db;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import app.offline.zip.JsonUtils;
import app.download.task2.DownloadUrl;

import java.util.List;

public final class DownloadUrlConverter {
    public final String toJson2(DownloadUrl downloadUrl) {
        Intrinsics.checkNotNullParameter(downloadUrl, "downloadUrl");
        String json = JsonUtils.INSTANCE.toJson(downloadUrl);
        Intrinsics.checkNotNullExpressionValue(json, "toJson(downloadUrl)");
        return json;
    }

    public final DownloadUrl fromJson(String string) {
        Intrinsics.checkNotNullParameter(string, "string");
        if (!StringsKt.startsWith(string, "{", false) || !StringsKt.endsWith(string, "}", false)) {
            return parseLegacy(string);
        }
        DownloadUrl downloadUrl;
        try {
            downloadUrl = JsonUtils.INSTANCE.fromJson(string, DownloadUrl.class);
        } catch (Exception e) {
            // A brace-wrapped string that fails JSON parsing is split on "|" instead.
            downloadUrl = parseLegacy(string);
        }
        Intrinsics.checkNotNullExpressionValue(downloadUrl, "{\n            try {\n    \u2026)\n            }\n        }");
        return downloadUrl;
    }

    // Parses the plain "url|ip" form of a value that is not JSON
    public final DownloadUrl parseLegacy(String s) {
        // A limit of 0 means no split limit. "u" gives a one-element list, so bestIp is null.
        // "u|ip|x" gives url "u" and bestIp "ip", and the rest is ignored.
        List list = StringsKt.split(s, new String[]{"|"}, false, 0);
        String url = (String) list.get(0);
        String bestIp = list.size() > 1 ? (String) list.get(1) : null;
        // The 12 is the default-argument bitmask, with bits 4 and 8 selecting defaults for the
        // third and fourth parameters.
        return new DownloadUrl(url, bestIp, null, null, 12, null);
    }
}
