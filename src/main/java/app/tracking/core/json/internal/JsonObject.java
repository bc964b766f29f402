package app.tracking.core.json.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** JsonObjectApi over org.json. */
public final class JsonObject implements JsonObjectApi {
    private final JSONObject json;

    private JsonObject(JSONObject json) {
        this.json = json;
    }

    public static JsonObjectApi build() {
        return new JsonObject(new JSONObject());
    }

    public static JsonObjectApi build(JSONObject json) {
        return new JsonObject(json != null ? json : new JSONObject());
    }

    /** Parses text; text that is not a JSON object gives an empty object. */
    public static JsonObjectApi fromString(String text) {
        try {
            return new JsonObject(new JSONObject(text));
        } catch (JSONException | NullPointerException e) {
            return build();
        }
    }

    @Override public String getString(String key, String def) {
        Object v = json.opt(key);
        return v instanceof String ? (String) v : def;
    }

    @Override public long getLong(String key, long def) {
        Object v = json.opt(key);
        return v instanceof Number ? ((Number) v).longValue() : def;
    }

    @Override public int getInt(String key, int def) {
        Object v = json.opt(key);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    @Override public double getDouble(String key, double def) {
        Object v = json.opt(key);
        return v instanceof Number ? ((Number) v).doubleValue() : def;
    }

    @Override public boolean getBoolean(String key, boolean def) {
        Object v = json.opt(key);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    @Override public JsonObjectApi getJsonObject(String key, boolean create) {
        JSONObject v = json.optJSONObject(key);
        return v != null ? new JsonObject(v) : create ? build() : null;
    }

    @Override public JsonArrayApi getJsonArray(String key, boolean create) {
        JSONArray v = json.optJSONArray(key);
        return v != null ? JsonArray.build(v) : create ? JsonArray.build() : null;
    }

    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    @Override public void setString(String key, String value) { put(key, value); }

    @Override public void setLong(String key, long value) { put(key, value); }

    @Override public void setInt(String key, int value) { put(key, value); }

    @Override public void setDouble(String key, double value) { put(key, value); }

    @Override public void setBoolean(String key, boolean value) { put(key, value); }

    @Override public void setJsonObject(String key, JsonObjectApi value) { put(key, value.toJSONObject()); }

    @Override public void setJsonArray(String key, JsonArrayApi value) { put(key, value.toJSONArray()); }

    @Override public JSONObject toJSONObject() { return json; }

    @Override public String toString() { return json.toString(); }
}
