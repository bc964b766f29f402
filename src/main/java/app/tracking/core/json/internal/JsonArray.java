package app.tracking.core.json.internal;

import org.json.JSONArray;
import org.json.JSONObject;

/** JsonArrayApi over org.json. */
public final class JsonArray implements JsonArrayApi {
    private final JSONArray json;

    private JsonArray(JSONArray json) {
        this.json = json;
    }

    public static JsonArrayApi build() {
        return new JsonArray(new JSONArray());
    }

    public static JsonArrayApi build(JSONArray json) {
        return new JsonArray(json);
    }

    @Override public int length() { return json.length(); }

    @Override public String getString(int index, String def) {
        Object v = json.opt(index);
        return v instanceof String ? (String) v : def;
    }

    @Override public JsonObjectApi getJsonObject(int index, boolean create) {
        JSONObject v = json.optJSONObject(index);
        return v != null ? JsonObject.build(v) : create ? JsonObject.build() : null;
    }

    @Override public void addString(String value, boolean allowNull) {
        if (value != null || allowNull) {
            json.put(value != null ? value : JSONObject.NULL);
        }
    }

    @Override public JSONArray toJSONArray() { return json; }

    @Override public String toString() { return json.toString(); }
}
