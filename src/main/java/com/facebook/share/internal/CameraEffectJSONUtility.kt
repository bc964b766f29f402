/*
 * Converts CameraEffectArguments into a JSONObject by picking a Setter for each value from its
 * runtime class. SETTERS maps String, String array and JSONArray classes to writers, and
 * convertToJSON walks the argument keys and passes each non-null value with its key to the
 * matching writer.
 */
package com.facebook.share.internal

import com.facebook.share.model.CameraEffectArguments
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object CameraEffectJSONUtility {
    @JvmField
    val SETTERS: HashMap<Class<*>, Setter> = hashMapOf(
        String::class.java to object : Setter {
            @Throws(JSONException::class)
            override fun setOnJSON(json: JSONObject, key: String, value: Any?) {
                json.put(key, value)
            }
        },
        Array<String>::class.java to object : Setter {
            @Throws(JSONException::class)
            override fun setOnJSON(json: JSONObject, key: String, value: Any?) {
                val array = JSONArray()
                // Each element is copied in order; null elements are put into the JSONArray as
                // they are.
                for (s in value as Array<String?>) {
                    array.put(s)
                }
                json.put(key, array)
            }
        },
        JSONArray::class.java to object : Setter {
            @Throws(JSONException::class)
            override fun setOnJSON(json: JSONObject, key: String, value: Any?) {
                // JSONArray values have an entry here only so that they are rejected with this
                // message rather than "Unsupported type".
                throw IllegalArgumentException("JSONArray's are not supported in bundles.")
            }
        }
    )

    @JvmStatic
    @Throws(JSONException::class)
    fun convertToJSON(arguments: CameraEffectArguments?): JSONObject? {
        // A null argument set gives null, not an empty object.
        if (arguments == null) {
            return null
        }
        val json = JSONObject()
        for (key: String in arguments.keySet()) {
            // Keys whose value is null are left out of the resulting JSON.
            val value: Any = arguments.get(key) ?: continue
            // Lookup uses the exact runtime class, so a subclass or any type not keyed in SETTERS
            // throws instead of being written.
            val writer: Setter = SETTERS[value.javaClass]
                ?: throw IllegalArgumentException("Unsupported type: ${value.javaClass}")
            writer.setOnJSON(json, key, value)
        }
        return json
    }

    /**
     * Each implementation writes one value under the given key into the JSONObject it is passed.
     */
    interface Setter {
        @Throws(JSONException::class)
        fun setOnJSON(json: JSONObject, key: String, value: Any?)
    }
}
