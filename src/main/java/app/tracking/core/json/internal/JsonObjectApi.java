package app.tracking.core.json.internal;

/** A JSON object whose getters answer a default for a missing or mistyped key. */
public interface JsonObjectApi {
    String getString(String key, String def);

    long getLong(String key, long def);

    int getInt(String key, int def);

    double getDouble(String key, double def);

    boolean getBoolean(String key, boolean def);

    /** The object under key; when absent, a new empty one if create, else null. */
    JsonObjectApi getJsonObject(String key, boolean create);

    /** The array under key; when absent, a new empty one if create, else null. */
    JsonArrayApi getJsonArray(String key, boolean create);

    void setString(String key, String value);

    void setLong(String key, long value);

    void setInt(String key, int value);

    void setDouble(String key, double value);

    void setBoolean(String key, boolean value);

    void setJsonObject(String key, JsonObjectApi value);

    void setJsonArray(String key, JsonArrayApi value);

    org.json.JSONObject toJSONObject();
}
