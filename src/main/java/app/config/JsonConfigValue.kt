/*
 * Wraps one parsed JSON config element and converts it on demand into typed objects, strings,
 * numbers or booleans. Object conversions go through the shared Gson from RemoteConfigManager and
 * keep their first non-null result in a per-method cache. The scalar getters accept either native
 * JSON values or text holding them, and fall back to 0, 0.0 or false for anything else, logging
 * text that fails to parse.
 */
package app.config

import app.common.log.Logger
import app.config.api.ConfigValue
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import java.lang.reflect.Type

internal class JsonConfigValue(private val jsonElement: JsonElement) : ConfigValue {

    override fun getJson(): JsonElement = jsonElement

    /**
     * Holds the first non-null getObject result; a failed parse or a JSON null leaves it null, so
     * each later call parses again.
     */
    private var cachedClassValue: Any? = null
    override fun <T : Any?> getObject(classOfT: Class<T>): T {
        cachedClassValue?.apply {
            @Suppress("UNCHECKED_CAST")
            return this as T
        }

        var t: T? = null
        try {
            t = (RemoteConfigManager.getGson().fromJson(jsonElement, classOfT) as T)
            cachedClassValue = t
        } catch (e: Exception) {
            // Gson failures are logged rather than thrown, so the caller gets null cast to T.
            Logger.error("config", "configValue is $jsonElement and asObject($classOfT) error", e)
        }
        @Suppress("UNCHECKED_CAST")
        return t as T
    }

    /**
     * Separate from cachedClassValue, so getObject and getTyped each parse once on their own; the
     * Type form serves generic targets that a Class cannot express.
     */
    private var cachedTypeValue: Any? = null
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any?> getTyped(type: Type): T {
        cachedTypeValue?.apply {
            return this as T
        }
        var t: T? = null
        try {
            t = (RemoteConfigManager.getGson().fromJson(jsonElement, type) as T)
            cachedTypeValue = t
        } catch (e: Exception) {
            Logger.error("config", "configValue is $jsonElement and asObject($type) error", e)
        }
        return t as T
    }

    /**
     * A string primitive is returned unquoted, anything else as JSON text: "abc" gives abc, 5
     * gives 5, an object gives {"a":1}.
     */
    override fun getString(): String {
        if (jsonElement.isJsonPrimitive) {
            val primitive = jsonElement as JsonPrimitive
            if (primitive.isString) {
                return primitive.asString
            }
        }
        return jsonElement.toString()
    }

    /**
     * Numbers convert directly and strings are parsed: 42 and "42" both give 42, while " 42",
     * "4x", true, null or an array give 0, and only the bad strings are logged.
     */
    override fun getInt(): Int {
        if (jsonElement.isJsonPrimitive) {
            val primitive = jsonElement as JsonPrimitive
            if (primitive.isNumber) {
                return primitive.asInt
            }
            if (primitive.isString) {
                try {
                    return primitive.asString.toInt()
                } catch (e: NumberFormatException) {
                    Logger.error("config", "configValue is $jsonElement and asInt error", e)
                }
            }
        }
        return 0
    }

    /**
     * Same rules as getInt widened to Long: "9000000000" parses, while "9e9" is logged and gives
     * 0L.
     */
    override fun getLong(): Long {
        if (jsonElement.isJsonPrimitive) {
            val primitive = jsonElement as JsonPrimitive
            if (primitive.isNumber) {
                return primitive.asLong
            }
            if (primitive.isString) {
                try {
                    return primitive.asString.toLong()
                } catch (e: NumberFormatException) {
                    Logger.error("config", "configValue is $jsonElement and asLong error", e)
                }
            }
        }
        return 0L
    }

    override fun getDouble(): Double {
        if (jsonElement.isJsonPrimitive) {
            val primitive = jsonElement as JsonPrimitive
            if (primitive.isNumber) {
                return primitive.asDouble
            }
            if (primitive.isString) {
                try {
                    return primitive.asString.toDouble()
                } catch (e: NumberFormatException) {
                    Logger.error("config", "configValue is $jsonElement and asDouble error", e)
                }
            }
        }
        return 0.0
    }

    /**
     * Kotlin's toBoolean is true only for "true" in any letter case, so "TRUE" gives true and
     * "yes" or "1" give false without logging; a JSON number gives false.
     */
    override fun getBoolean(): Boolean {
        if (jsonElement.isJsonPrimitive) {
            val primitive = jsonElement as JsonPrimitive
            if (primitive.isBoolean) {
                return primitive.asBoolean
            }
            if (primitive.isString) {
                try {
                    return primitive.asString.toBoolean()
                } catch (e: Exception) {
                    Logger.error("config", "configValue is $jsonElement and asBoolean error", e)
                }
            }
        }
        return false
    }
}
