/*
 * Wraps one shared default Gson instance for JSON conversion. toJson never throws and falls back
 * to "{}". fromJson and parseJsonList let parse errors reach the caller.
 */
package app.offline.zip;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.jvm.internal.Intrinsics;

public final class JsonUtils {
    public static final JsonUtils INSTANCE = new JsonUtils();
    /**
     * Gson instances are thread-safe, so one shared instance serves every call.
     */
    public static final Gson gson = new GsonBuilder().create();

    public final <T> T fromJson(String json, Class<T> clz) {
        Intrinsics.checkNotNullParameter(json, "json");
        Intrinsics.checkNotNullParameter(clz, "clz");
        return gson.fromJson(json, clz);
    }

    public final String toJson(Object obj) {
        String json;
        try {
            json = gson.toJson(obj);
            Intrinsics.checkNotNullExpressionValue(json, "{\n            gson.toJson(obj)\n        }");
        } catch (Throwable e) {
            Log.e("JsonUtils error", e.toString());
            json = "{}";
        }
        return json;
    }

    /** A JSON array read as a list of clz. */
    public final <T> java.util.List<T> parseJsonList(String json, Class<T> clz) {
        // getParameterized builds the List<clz> type so elements are deserialized as clz rather
        // than as generic maps.
        return gson.fromJson(json, com.google.gson.reflect.TypeToken.getParameterized(java.util.List.class, clz).getType());
    }
}
