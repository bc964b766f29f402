// Stand-in of Tencent MMKV (com.tencent.mmkv.MMKV), whose native library cannot load here: an in-process key-value store per id.
package com.tencent.mmkv;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MMKV {
    private static final Map<String, MMKV> stores = new ConcurrentHashMap<>();
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static MMKV mmkvWithID(String id) {
        return stores.computeIfAbsent(id, k -> new MMKV());
    }

    public boolean encode(String key, long value) {
        values.put(key, value);
        return true;
    }

    public boolean encode(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        return true;
    }

    public long decodeLong(String key, long defaultValue) {
        Object v = values.get(key);
        return v instanceof Long ? (Long) v : defaultValue;
    }

    public String decodeString(String key) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : null;
    }
}
