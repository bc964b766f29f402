/*
 * Serves typed reads of one section and function's remote JSON object, caching a JsonConfigValue
 * per found key. Each getter goes through findValue: a found key yields that value's own
 * conversion, while a missing key, a null element or non-object JSON yields null and the getter
 * returns the caller's default. The cache map comes from a lazy holder fed by CacheFactory and
 * also serves as the lock for lookups that miss the cache.
 */
package app.config;

import com.google.gson.JsonElement;

import app.config.api.ConfigReader;
import app.config.api.ConfigValue;
import app.common.log.Logger;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.lang.reflect.Type;
import java.util.HashMap;

public final class ConfigSection implements ConfigReader {
    public static final KProperty[] $$delegatedProperties;
    public final JsonElement remoteJson;
    public final Lazy valueCache$delegate;

    static {
        KProperty[] kPropertyArr = new KProperty[1];
        PropertyReference1Impl propertyReference1Impl = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ConfigSection.class), "valueCache", "getValueCache()Ljava/util/HashMap;");
        Reflection.property1(propertyReference1Impl);
        kPropertyArr[0] = propertyReference1Impl;
        $$delegatedProperties = kPropertyArr;
    }

    public ConfigSection(String sectionKey, String functionKey, JsonElement jsonElement) {
        this.remoteJson = jsonElement;
        // A null element is kept rather than rejected; every later lookup then misses and each
        // getter falls back to its default.
        if (jsonElement == null) {
            Logger.warn("config", "sectionKey=" + sectionKey + ", functionKey=" + functionKey + ", remoteJsonElement is empty!");
        }
        this.valueCache$delegate = LazyKt.lazy(CacheFactory.INSTANCE);
    }

    @Override
    public JsonElement getJson() {
        return this.remoteJson;
    }

    @Override
    public double getDouble(String key, double def) {
        ConfigValue configValue = findValue(key);
        // Unlike getString, getObject and getTyped, the primitive getters return whatever the
        // value converts to and use the default only when the key is absent.
        return configValue != null ? configValue.getDouble() : def;
    }

    @Override
    public <T> T getObject(String key, Class<T> cls, T def) {
        ConfigValue configValue = findValue(key);
        if (configValue != null) {
            T value = configValue.getObject(cls);
            // The default is also returned when the stored value converts to null, for example a
            // value that cannot be read as cls.
            if (value != null) {
                def = value;
            }
        }
        return def;
    }

    @Override
    public <T> T getTyped(String key, Type type, T def) {
        ConfigValue configValue = findValue(key);
        if (configValue != null) {
            T value = configValue.getTyped(type);
            if (value != null) {
                def = value;
            }
        }
        return def;
    }

    public final ConfigValue findValue(String key) {
        ConfigValue jsonConfigValue;
        // Hits are read without the lock; only misses synchronize on the cache map and go to the
        // JSON.
        if (getValueCache().containsKey(key)) {
            return (ConfigValue) getValueCache().get(key);
        }
        synchronized (getValueCache()) {
            // Misses are not cached, so an absent key is searched and warned about again on every
            // call. Example: for {"a":1}, getInt("a", 5) caches a value for "a" and returns its
            // int, while getInt("b", 5) logs a warning and returns 5 each time.
            if (this.remoteJson == null || !this.remoteJson.isJsonObject() || !this.remoteJson.getAsJsonObject().has(key)) {
                Logger.warn("config", "can not find the value by " + key + '!');
                jsonConfigValue = null;
            } else {
                JsonElement jsonElement = this.remoteJson.getAsJsonObject().get(key);
                Intrinsics.checkExpressionValueIsNotNull(jsonElement, "remoteJsonElement.asJsonObject.get(key)");
                jsonConfigValue = new JsonConfigValue(jsonElement);
                getValueCache().put(key, jsonConfigValue);
            }
        }
        return jsonConfigValue;
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        ConfigValue configValue = findValue(key);
        return configValue != null ? configValue.getBoolean() : def;
    }

    @Override
    public int getInt(String key, int def) {
        ConfigValue configValue = findValue(key);
        return configValue != null ? configValue.getInt() : def;
    }

    @Override
    public long getLong(String key, long def) {
        ConfigValue configValue = findValue(key);
        return configValue != null ? configValue.getLong() : def;
    }

    @Override
    public String getString(String key, String def) {
        ConfigValue configValue = findValue(key);
        if (configValue != null) {
            String string = configValue.getString();
            if (string != null) {
                def = string;
            }
        }
        return def;
    }

    @Override
    public ConfigValue getValue(String key) {
        return findValue(key);
    }

    public final HashMap<String, ConfigValue> getValueCache() {
        Lazy lazy = this.valueCache$delegate;
        KProperty kProperty = $$delegatedProperties[0];
        return (HashMap) lazy.getValue();
    }
}
