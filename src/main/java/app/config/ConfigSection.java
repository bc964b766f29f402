package app.config;

import com.google.gson.JsonElement;

import app.config.api.ConfigReader;
import app.config.api.ConfigValue;
import app.common.log.Logger;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Read view over one JSON element. A missing element or key makes every getter return its caller's
 * default.
 */
public final class ConfigSection implements ConfigReader {
    public static final KProperty[] $$delegatedProperties;
    public final JsonElement remoteJson;
    public final Lazy valueCache$delegate;

    static {
        KProperty[] kPropertyArr = new KProperty[1];
        // Kotlin property metadata for the lazy valueCache delegate.
        PropertyReference1Impl propertyReference1Impl = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ConfigSection.class), "valueCache", "getValueCache()Ljava/util/HashMap;");
        Reflection.property1(propertyReference1Impl);
        kPropertyArr[0] = propertyReference1Impl;
        $$delegatedProperties = kPropertyArr;
    }

    public ConfigSection(String str, String str2, JsonElement jsonElement) {
        this.remoteJson = jsonElement;
        // A null element is allowed. It is only logged, and all lookups then miss.
        if (jsonElement == null) {
            Logger.warn("config", "sectionKey=" + str + ", functionKey=" + str2 + ", remoteJsonElement is empty!");
        }
        // The cache map is created on first access, not at construction.
        this.valueCache$delegate = LazyKt.lazy(CacheFactory.INSTANCE);
    }

    @Override
    public JsonElement getJson() {
        return this.remoteJson;
    }

    @Override
    public double getDouble(String str, double d) {
        ConfigValue configValue = findValue(str);
        return configValue != null ? configValue.getDouble() : d;
    }

    /**
     * A null conversion result also falls back to the default, not just a missing key.
     */
    @Override
    public <T> T getObject(String str, Class<T> cls, T t) {
        ConfigValue configValue = findValue(str);
        if (configValue != null) {
            T t2 = configValue.getObject(cls);
            if (t2 != null) {
                t = t2;
            }
        }
        return t;
    }

    @Override
    public <T> T getTyped(String str, Type type, T t) {
        ConfigValue configValue = findValue(str);
        if (configValue != null) {
            T t2 = configValue.getTyped(type);
            if (t2 != null) {
                t = t2;
            }
        }
        return t;
    }

    /**
     * Returns null when the element is not a JSON object or lacks the key. Misses are not cached,
     * so each repeated miss re-enters the lock and logs again.
     */
    public final ConfigValue findValue(String str) {
        ConfigValue jsonConfigValue;
        if (getValueCache().containsKey(str)) {
            return (ConfigValue) getValueCache().get(str);
        }
        // The element is wrapped and stored under the map's own lock. Later lookups of the same
        // key return the same JsonConfigValue.
        synchronized (getValueCache()) {
            if (this.remoteJson == null || !this.remoteJson.isJsonObject() || !this.remoteJson.getAsJsonObject().has(str)) {
                Logger.warn("config", "can not find the value by " + str + '!');
                jsonConfigValue = null;
            } else {
                JsonElement jsonElement = this.remoteJson.getAsJsonObject().get(str);
                Intrinsics.checkExpressionValueIsNotNull(jsonElement, "remoteJsonElement.asJsonObject.get(key)");
                jsonConfigValue = new JsonConfigValue(jsonElement);
                getValueCache().put(str, jsonConfigValue);
            }
            Unit unit = Unit.INSTANCE;
        }
        return jsonConfigValue;
    }

    @Override
    public boolean getBoolean(String str, boolean z) {
        ConfigValue configValue = findValue(str);
        return configValue != null ? configValue.getBoolean() : z;
    }

    @Override
    public int getInt(String str, int i) {
        ConfigValue configValue = findValue(str);
        return configValue != null ? configValue.getInt() : i;
    }

    @Override
    public long getLong(String str, long j) {
        ConfigValue configValue = findValue(str);
        return configValue != null ? configValue.getLong() : j;
    }

    /**
     * A present key whose string value is null still yields the default.
     */
    @Override
    public String getString(String str, String str2) {
        ConfigValue configValue = findValue(str);
        if (configValue != null) {
            String string = configValue.getString();
            if (string != null) {
                str2 = string;
            }
        }
        return str2;
    }

    @Override
    public ConfigValue getValue(String str) {
        return findValue(str);
    }

    public final HashMap<String, ConfigValue> getValueCache() {
        Lazy lazy = this.valueCache$delegate;
        KProperty kProperty = $$delegatedProperties[0];
        return (HashMap) lazy.getValue();
    }
}
