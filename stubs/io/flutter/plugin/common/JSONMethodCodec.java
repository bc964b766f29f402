// Stand-in of the Flutter engine class io.flutter.plugin.common.JSONMethodCodec for running without Flutter.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Values cross the channel as JSON text. A handler receives what org.json parses (JSONObject,
 * JSONArray, String, Integer, Long, Double, Boolean; JSONObject.NULL inside containers, null at
 * the top). Dart's side is given back as plain Map, List and scalars.
 */
public final class JSONMethodCodec implements MethodCodec {
    public static final JSONMethodCodec INSTANCE = new JSONMethodCodec();

    private JSONMethodCodec() {
    }

    @Override
    public Object decodeFromDart(Object value) {
        Object parsed = parse(toText(value));
        return parsed == JSONObject.NULL ? null : parsed;
    }

    @Override
    public Object encodeToDart(Object value) {
        return plain(parse(toText(value)));
    }

    private static String toText(Object value) {
        String text = new JSONArray().put(JSONObject.wrap(value)).toString();
        if (text == null) {
            throw new IllegalArgumentException("Invalid JSON value: " + value);
        }
        return text;
    }

    private static Object parse(String text) {
        try {
            return new JSONArray(text).opt(0);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    private static Object plain(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(object.opt(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(plain(array.opt(i)));
            }
            return list;
        }
        return value;
    }
}
