package app.tracking.core.util.internal;

import java.util.ArrayList;
import java.util.List;

import app.tracking.core.json.internal.JsonArray;
import app.tracking.core.json.internal.JsonArrayApi;

public final class JsonUtil {
    private JsonUtil() {
    }

    /** The array's string entries, in order; other entries are skipped. */
    public static String[] toStringArray(JsonArrayApi array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            String s = array.getString(i, null);
            if (s != null) list.add(s);
        }
        return list.toArray(new String[0]);
    }

    public static JsonArrayApi toJsonArray(String[] values) {
        JsonArrayApi array = JsonArray.build();
        for (String s : values) {
            array.addString(s, false);
        }
        return array;
    }
}
