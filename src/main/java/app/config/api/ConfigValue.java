/*
 * One config entry's JSON element with conversions to primitives, strings, and objects of a given
 * class or reflected type.
 */
package app.config.api;

import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public interface ConfigValue {
    boolean getBoolean();

    double getDouble();

    JsonElement getJson();

    int getInt();

    long getLong();

    <T> T getObject(Class<T> cls);

    String getString();

    <T> T getTyped(Type type);
}
