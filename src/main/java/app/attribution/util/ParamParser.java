package app.attribution.util;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Splits "k1=v1&k2=v2" (or any separators) into a map; a pair without its separator is skipped. */
public final class ParamParser {
    private ParamParser() {
    }

    public static Map<String, String> parse(String raw, char split, char kvSep, boolean decode, Map<String, String> into) {
        Map<String, String> map = into != null ? into : new LinkedHashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split(java.util.regex.Pattern.quote(String.valueOf(split)))) {
            int idx = pair.indexOf(kvSep);
            if (idx <= 0) {
                continue;
            }
            String key = pair.substring(0, idx).trim();
            String value = pair.substring(idx + 1).trim();
            if (decode) {
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception | Error ignored) {
                    // a bad escape keeps the text as it is
                }
            }
            map.put(key, value);
        }
        return map;
    }
}
