/*
 * Base class for MMKV-backed key-value stores. A subclass names the store through getRootDir and
 * picks process sharing through isMultiProcess. The store opens lazily on the first getMmkv call.
 * Reads return the given default when a key is absent. put chooses an encoding from the value's
 * runtime type and stores other objects as JSON text.
 */
package app.offline.zip;

import com.google.gson.JsonIOException;
import com.tencent.mmkv.MMKV;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public abstract class KeyValueStore {
    /**
     * The Context is resolved through AppContextProvider only on first access.
     */
    public final Lazy context$delegate = LazyKt.lazy(AppContextProvider.INSTANCE);
    public final Lazy mmkv$delegate;

    public KeyValueStore() {
        // Opens the store lazily: mode 2 for multi-process access, mode 1 otherwise
        final class MmkvInitializer extends Lambda<MMKV> implements Function0<MMKV> {
            @Override
            public final MMKV invoke() {
                int mode = isMultiProcess() ? 2 : 1;
                return MMKV.mmkvWithID(getRootDir(), mode);
            }

            public MmkvInitializer() {
                super(0);
            }
        }
        // Because opening is lazy, the abstract getRootDir and isMultiProcess run after the
        // subclass constructor has finished, unless getMmkv is called during construction.
        mmkv$delegate = LazyKt.lazy(new MmkvInitializer());
    }

    public abstract String getRootDir();

    public abstract boolean isMultiProcess();

    public final MMKV getMmkv() {
        return (MMKV) this.mmkv$delegate.getValue();
    }

    /**
     * Bit 2 of mask means defaultValue was omitted and becomes null; for example, mask 2 calls
     * getString(key, null). A non-null handler is rejected.
     */
    public static String getString$default(KeyValueStore store, String key, String defaultValue, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getString");
        }
        if ((mask & 2) != 0) {
            defaultValue = null;
        }
        return store.getString(key, defaultValue);
    }

    public final String getString(String key, String defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        return getMmkv().decodeString(key, defaultValue);
    }

    public final long getLong(String key, long defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        return getMmkv().decodeLong(key, defaultValue);
    }

    public final boolean put(String key, Object targetValue) {
        boolean result;
        Intrinsics.checkNotNullParameter(key, "key");
        // A null value is not stored and the existing entry stays unchanged.
        if (targetValue == null) {
            return false;
        }
        if (targetValue instanceof Integer) {
            result = getMmkv().encode(key, ((Number) targetValue).intValue());
        } else if (targetValue instanceof String) {
            result = getMmkv().encode(key, (String) targetValue);
        } else if (targetValue instanceof Long) {
            result = getMmkv().encode(key, ((Number) targetValue).longValue());
        } else if (targetValue instanceof Boolean) {
            result = getMmkv().encode(key, (Boolean) targetValue);
        } else if (targetValue instanceof Float) {
            result = getMmkv().encode(key, ((Number) targetValue).floatValue());
        } else if (targetValue instanceof Double) {
            // A Double is narrowed to float, so it reads back with float precision only.
            result = getMmkv().encode(key, (float) ((Number) targetValue).doubleValue());
        } else {
            try {
                // Any other object is stored as JSON text, to be read back with getString and
                // JsonUtils.fromJson.
                result = getMmkv().encode(key, JsonUtils.INSTANCE.toJson(targetValue));
            } catch (JsonIOException e) {
                e.printStackTrace();
                result = false;
            }
        }
        // The result is MMKV's encode success flag.
        return result;
    }
}
