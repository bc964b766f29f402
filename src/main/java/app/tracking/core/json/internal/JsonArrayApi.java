package app.tracking.core.json.internal;

/** A JSON array whose getters answer a default for a missing or mistyped entry. */
public interface JsonArrayApi {
    int length();

    String getString(int index, String def);

    /** The object at index; when there is none, a new empty one if create, else null. */
    JsonObjectApi getJsonObject(int index, boolean create);

    /** Adds value; a null value is added only if allowNull. */
    void addString(String value, boolean allowNull);

    org.json.JSONArray toJSONArray();
}
