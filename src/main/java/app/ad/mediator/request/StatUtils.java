package app.ad.mediator.request;

import java.util.List;

/** Joins the values of one report field over several ads. */
final class StatUtils {
    private StatUtils() {
    }

    static String join(List<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            if (sb.length() > 0) sb.append(',');
            sb.append(v == null ? "" : v);
        }
        return sb.toString();
    }
}
