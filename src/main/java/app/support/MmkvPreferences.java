/*
 * Stores Flutter-style preference values in MMKV under keys of the form flutter.<name>.<key>.
 * initialize2 must run before any getter or putter, because it sets the shared static mk and every
 * accessor throws an uninitialized-property exception while mk is null. When the
 * FlutterSharedPreferences XML file exists at startup, importPreferences copies each of its
 * entries into MMKV according to the value's runtime type. The XML file is then deleted, so later
 * calls to initialize2 skip the import.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.tencent.mmkv.MMKV;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.Map;
import java.util.Set;

import app.log.Logger;

public final class MmkvPreferences {
  /**
   * Shared store read by every accessor; it stays null until initialize2 assigns the default MMKV
   * instance.
   */
  public static MMKV mk;
  public static final MmkvPreferences INSTANCE = new MmkvPreferences();

  // Default-argument bridge: when bit 2 of the mask is set, defaultValue falls back to 0.
  public static int getInt$default(MmkvPreferences preferences, String preferencesName, String key, int defaultValue, int mask, Object marker) {
    return preferences.getInt(preferencesName, key, (mask & 4) != 0 ? 0 : defaultValue);
  }

  // Opens MMKV under app_flutter/mmkv and imports the Flutter SharedPreferences file once, then deletes it.
  public static final void initialize2(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    // The directory sits beside files/ in the app data directory, for example
    // <data>/app_flutter/mmkv, and is created up front when absent.
    File spDir = new File(context.getFilesDir().getParentFile(), "app_flutter" + File.separator + "mmkv");
    if (!spDir.exists()) {
      spDir.mkdirs();
    }
    String root = spDir.getAbsolutePath();
    MMKV.initialize(context, root);
    Intrinsics.checkNotNullExpressionValue(root, "initialize(context, path)");
    Logger.debug("SpHelper", Intrinsics.stringPlus("mmkv root: ", root));
    MMKV k = MMKV.defaultMMKV();
    Intrinsics.checkNotNullExpressionValue(k, "defaultMMKV()");
    mk = k;

    // This is the XML file that Android keeps for the SharedPreferences named
    // FlutterSharedPreferences, which getSharedPreferences below opens.
    final File flutterSpFile = new File(context.getFilesDir().getParent(), "shared_prefs" + File.separator + "FlutterSharedPreferences.xml");
    if (flutterSpFile.exists()) {
      long startTime = SystemClock.uptimeMillis();
      Logger.info("SpHelper", "mmkv flutterSpFile found, start import!");
      SharedPreferences oriSp = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
      Intrinsics.checkNotNullExpressionValue(oriSp, "oriSp");
      MMKV mmkv = mk;
      if (mmkv == null) {
        Intrinsics.throwUninitializedPropertyAccessException("mk");
        throw null;
      }
      // The import finishes before the delete, so if it throws, the file stays and the import runs
      // again on the next initialize2.
      importPreferences(oriSp, mmkv);
      Logger.info("SpHelper", Intrinsics.stringPlus("mmkv flutterSpFile import finish! costTime = ", Long.valueOf(SystemClock.uptimeMillis() - startTime)));
      flutterSpFile.delete();
    }
  }

  /**
   * For example, buildKey("settings", "theme") returns "flutter.settings.theme". Imported keys are
   * stored as they are, so the accessors find them only when they already have this form.
   */
  public static final String buildKey(String name, String key) {
    return "flutter." + name + "." + key;
  }

  public static final String getString(String preferencesName, String key) {
    Intrinsics.checkNotNullParameter(preferencesName, "preferencesName");
    Intrinsics.checkNotNullParameter(key, "key");
    MMKV m = mk;
    if (m == null) { Intrinsics.throwUninitializedPropertyAccessException("mk"); throw null; }
    // A missing key returns the empty string, not null.
    String value = m.decodeString(buildKey(preferencesName,key), "");
    return value;
  }

  public static final int getInt(String preferencesName, String key, int defaultValue) {
    Intrinsics.checkNotNullParameter(preferencesName, "preferencesName");
    Intrinsics.checkNotNullParameter(key, "key");
    MMKV m = mk;
    if (m == null) { Intrinsics.throwUninitializedPropertyAccessException("mk"); throw null; }
    int value = m.decodeInt(buildKey(preferencesName,key), defaultValue);
    return value;
  }

  /** getInt with the default 0, as the Kotlin default argument gives. */
  public static int getInt(String preferencesName, String key) {
    return getInt(preferencesName, key, 0);
  }

  public static final long getLong(String preferencesName, String key) {
    Intrinsics.checkNotNullParameter(preferencesName, "preferencesName");
    Intrinsics.checkNotNullParameter(key, "key");
    MMKV m = mk;
    if (m == null) { Intrinsics.throwUninitializedPropertyAccessException("mk"); throw null; }
    // A missing key returns 0L; no caller default is accepted.
    long value = m.decodeLong(buildKey(preferencesName,key), 0L);
    return value;
  }

  public static final Boolean getBoolean(String preferencesName, String key, boolean defaultValue) {
    Intrinsics.checkNotNullParameter(preferencesName, "preferencesName");
    Intrinsics.checkNotNullParameter(key, "key");
    MMKV m = mk;
    if (m == null) { Intrinsics.throwUninitializedPropertyAccessException("mk"); throw null; }
    // decodeBool returns a primitive that is boxed here, so the result is never null.
    Boolean value = m.decodeBool(buildKey(preferencesName,key), defaultValue);
    return value;
  }

  public static final void putString(String preferencesName, String key, String value) {
    Intrinsics.checkNotNullParameter(preferencesName, "preferencesName");
    Intrinsics.checkNotNullParameter(key, "key");
    Intrinsics.checkNotNullParameter(value, "value");
    MMKV m = mk;
    if (m == null) { Intrinsics.throwUninitializedPropertyAccessException("mk"); throw null; }
    // Encoding under an existing key replaces its value, whatever type was stored before.
    m.encode(buildKey(preferencesName,key),value);
  }

  public static final void putInt(String preferencesName, String key, int value) {
    Intrinsics.checkNotNullParameter(preferencesName, "preferencesName");
    Intrinsics.checkNotNullParameter(key, "key");
    MMKV m = mk;
    if (m == null) { Intrinsics.throwUninitializedPropertyAccessException("mk"); throw null; }
    m.encode(buildKey(preferencesName,key),value);
  }

  public static final void putLong(String preferencesName, String key, long value) {
    Intrinsics.checkNotNullParameter(preferencesName, "preferencesName");
    Intrinsics.checkNotNullParameter(key, "key");
    MMKV m = mk;
    if (m == null) { Intrinsics.throwUninitializedPropertyAccessException("mk"); throw null; }
    m.encode(buildKey(preferencesName,key),value);
  }

  public static final void putBoolean(String preferencesName, String key, boolean value) {
    Intrinsics.checkNotNullParameter(preferencesName, "preferencesName");
    Intrinsics.checkNotNullParameter(key, "key");
    MMKV m = mk;
    if (m == null) { Intrinsics.throwUninitializedPropertyAccessException("mk"); throw null; }
    m.encode(buildKey(preferencesName,key),value);
  }

  /**
   * Returns all.size(), which counts every entry including those skipped for an empty key, a null
   * value or an unknown type; an empty map returns 0.
   */
  public static final int importPreferences(SharedPreferences oriSp, MMKV kv) {
    Map<Object, Object> all = (Map)oriSp.getAll();
    Intrinsics.checkNotNullExpressionValue(all, "preferences.all");
    int count = 0;
    if (!all.isEmpty()) {
      for (Map.Entry it : all.entrySet()) {
        String itKey = (String) it.getKey();
        Object itValue = it.getValue();
        // Entries with an empty key or a null value are not written.
        if (itKey.length() > 0 && itValue != null) {
          if (itValue instanceof Boolean) {
            kv.encode(itKey, (Boolean) itValue);
          } else if (itValue instanceof Integer) {
            kv.encode(itKey, ((Number) itValue).intValue());
          } else if (itValue instanceof Long) {
            kv.encode(itKey, ((Number) itValue).longValue());
          } else if (itValue instanceof Float) {
            kv.encode(itKey, ((Number) itValue).floatValue());
          } else if (itValue instanceof Double) {
            kv.encode(itKey, ((Number) itValue).doubleValue());
          } else if (itValue instanceof String) {
            String itValueStr = (String) itValue;
            // Strings that begin with this fixed 40-character marker hold a double as text after
            // it. For example, the marker followed by "3.5" is stored as the double 3.5. A
            // remainder that does not parse throws NumberFormatException and ends the whole
            // import.
            if(StringsKt.startsWith(itValueStr,"VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu",false)) {
              String value = itValueStr.substring(40);
              Intrinsics.checkNotNullExpressionValue(value, "this as java.lang.String).substring(startIndex)");
              double dv = Double.parseDouble(value);
              kv.encode(itKey,dv);
            } else {
              kv.encode(itKey, itValueStr);
            }
          } else if (itValue instanceof Set) {
            kv.encode(itKey, (Set) itValue);
          } else {
            // Values of any other type are logged and not stored.
            Logger.warn("SpHelper", Intrinsics.stringPlus("unknown type: ", itValue.getClass()));
          };
        }
      }
      count = all.size();
    }
    return count;
  }
}
