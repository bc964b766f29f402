package app.config.api;

import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Read view over one config function (a section's item); ConfigSection is the implementation.
 */
public interface ConfigReader {
    JsonElement getJson();

    double getDouble(String key, double def);

    <T> T getObject(String key, Class<T> cls, T def);

    <T> T getTyped(String key, Type type, T def);

    boolean getBoolean(String key, boolean def);

    int getInt(String key, int def);

    long getLong(String key, long def);

    String getString(String key, String def);

    ConfigValue getValue(String key);
}
