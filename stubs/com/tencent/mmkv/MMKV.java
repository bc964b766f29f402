// Stand-in for Tencent MMKV (its native library cannot load here): the same key-value calls, each store kept in a JSON file under the root directory.
package com.tencent.mmkv;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static String rootDir;
    private static final Map<String, MMKV> open = new HashMap<>();

    private final File file;
    private final JSONObject values;

    private MMKV(File file) {
        this.file = file;
        JSONObject v = new JSONObject();
        try {
            if (file.exists()) v = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
        this.values = v;
    }

    public static String initialize(Context context) {
        return initialize(context, new File(context.getFilesDir(), "mmkv").getAbsolutePath());
    }

    public static String initialize(Context context, String root) {
        rootDir = root;
        new File(root).mkdirs();
        return root;
    }

    public static String getRootDir() {
        return rootDir;
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    public static MMKV mmkvWithID(String id) {
        return mmkvWithID(id, SINGLE_PROCESS_MODE);
    }

    public static MMKV mmkvWithID(String id, int mode) {
        if (rootDir == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        return mmkvWithID(id, mode, null, rootDir);
    }

    public static synchronized MMKV mmkvWithID(String id, int mode, String cryptKey, String root) {
        File f = new File(root, id + ".json");
        String k = f.getAbsolutePath();
        MMKV kv = open.get(k);
        if (kv == null) {
            new File(root).mkdirs();
            kv = new MMKV(f);
            open.put(k, kv);
        }
        return kv;
    }

    private synchronized boolean put(String key, Object value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            return false;
        }
        return writeBack();
    }

    public boolean encode(String key, boolean value) { return put(key, value); }
    public boolean encode(String key, int value) { return put(key, value); }
    public boolean encode(String key, long value) { return put(key, value); }
    public boolean encode(String key, float value) { return put(key, (double) value); }
    public boolean encode(String key, double value) { return put(key, value); }
    public boolean encode(String key, String value) { return value == null ? removeValueForKey(key) : put(key, value); }

    public boolean encode(String key, Set<String> value) {
        return value == null ? removeValueForKey(key) : put(key, new JSONArray(value));
    }

    public synchronized String decodeString(String key) { return decodeString(key, null); }
    public synchronized String decodeString(String key, String def) { return values.has(key) ? values.optString(key, def) : def; }
    public synchronized boolean decodeBool(String key) { return decodeBool(key, false); }
    public synchronized boolean decodeBool(String key, boolean def) { return values.optBoolean(key, def); }
    public synchronized int decodeInt(String key) { return decodeInt(key, 0); }
    public synchronized int decodeInt(String key, int def) { return values.optInt(key, def); }
    public synchronized long decodeLong(String key) { return decodeLong(key, 0L); }
    public synchronized long decodeLong(String key, long def) { return values.optLong(key, def); }
    public synchronized float decodeFloat(String key, float def) { return (float) values.optDouble(key, def); }
    public synchronized double decodeDouble(String key, double def) { return values.optDouble(key, def); }

    public synchronized Set<String> decodeStringSet(String key, Set<String> def) {
        JSONArray a = values.optJSONArray(key);
        if (a == null) return def;
        Set<String> s = new HashSet<>();
        for (int i = 0; i < a.length(); i++) s.add(a.optString(i));
        return s;
    }

    public synchronized boolean containsKey(String key) { return values.has(key); }

    public synchronized String[] allKeys() {
        String[] keys = new String[values.length()];
        Iterator<String> it = values.keys();
        for (int i = 0; it.hasNext(); i++) keys[i] = it.next();
        return keys;
    }

    public synchronized boolean removeValueForKey(String key) {
        if (!values.has(key)) return true;
        values.remove(key);
        return writeBack();
    }

    private boolean writeBack() {
        try (FileOutputStream o = new FileOutputStream(file)) {
            o.write(values.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public synchronized void clearAll() {
        Iterator<String> it = values.keys();
        while (it.hasNext()) { it.next(); it.remove(); }
        writeBack();
    }
}
