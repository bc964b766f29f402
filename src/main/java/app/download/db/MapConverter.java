/*
 * Stores a string-to-string map as JSON text and reads it back, using the shared Gson instance
 * with MapTypeToken to supply the generic map type.
 */
package app.download.db;

import kotlin.jvm.internal.Intrinsics;

import app.offline.zip.JsonUtils;

import java.util.Map;

public final class MapConverter {
    public final String toJson(Map<String, String> map) {
        String json = JsonUtils.gson.toJson(map);
        Intrinsics.checkNotNullExpressionValue(json, "gson.toJson(map)");
        return json;
    }

    public final Map<String, String> fromJson(String string) {
        Intrinsics.checkNotNullParameter(string, "string");
        Object fromJson = JsonUtils.gson.fromJson(string, new MapTypeToken().getType());
        return (Map) fromJson;
    }
}
