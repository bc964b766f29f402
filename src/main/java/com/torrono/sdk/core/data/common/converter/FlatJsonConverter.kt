/*
 * Wraps a Gson instance to turn JSON strings into typed objects and objects back into JSON,
 * logging and returning null when parsing throws.
 */
package com.torrono.sdk.core.data.common.converter

import com.torrono.sdk.core.base.log.FLog
import com.google.gson.Gson

class FlatJsonConverter(val gson: Gson) {
    fun jsonConverter() {
    }

    fun <T> formJson(json: String, clazz: Class<T>): T? {
        return try {
            return gson.fromJson(json, clazz)
        } catch (e: Exception) {
            FLog.error(e)
            null
        }
    }

    fun toJson(obj: Any): String {
        return gson.toJson(obj)
    }
}
