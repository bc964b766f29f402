package app.download.db;

import g0.b0.q_2;
import g0.b0.r_2;
import g0.w.d.n_2;

import app.common.util.json.JsonUtils;
import app.download.task2.DownloadUrl;

import java.util.List;

public final class DownloadUrlConverter {
    /**
     * Writes the whole DownloadUrl as JSON. fromJson below reads both this form and the older
     * plain form.
     */
    public final String toJson2(DownloadUrl downloadUrl) {
        n_2.e(downloadUrl, "downloadUrl");
        String json = JsonUtils.toJson(downloadUrl);
        n_2.d(json, "toJson(downloadUrl)");
        return json;
    }

    public final DownloadUrl fromJson(String string) {
        n_2.e(string, "string");
        // Only text that passes both the "{" and "}" checks is tried as JSON. Anything else goes
        // straight to parseLegacy.
        if (!q_2.t(string, "{", false, 2, null) || !q_2.k(string, "}", false, 2, null)) {
            return parseLegacy(string);
        }
        DownloadUrl downloadUrl;
        try {
            downloadUrl = JsonUtils.fromJson(string, DownloadUrl.class);
        } catch (Exception e) {
            downloadUrl = parseLegacy(string);
        }
        n_2.d(downloadUrl, "{\n            try {\n    \u2026)\n            }\n        }");
        return downloadUrl;
    }

    // Parses the plain "url|ip" form of a value that is not JSON
    public final DownloadUrl parseLegacy(String s) {
        List list = r_2.b0(s, new String[]{"|"}, false, 0, 6, null);
        // The first element is the url. A second element, when present, becomes bestIp, and any
        // further elements are ignored.
        String url = (String) list.get(0);
        String bestIp = list.size() > 1 ? (String) list.get(1) : null;
        return new DownloadUrl(url, bestIp, null, null, 12, null);
    }
}
