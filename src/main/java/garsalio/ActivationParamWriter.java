/*
 * Copies selected entries from a loosely typed map into ActivationPrefs. Only non-empty strings
 * are stored, and the three numeric keys are stored only when above zero. saveDidParams runs the
 * two helpers over fixed key lists, and each helper writes a value under the same key it was read
 * from.
 */
package garsalio;

import java.util.Map;

import activation.data.ActivationPrefs;

public final class ActivationParamWriter {
    public static final ActivationParamWriter INSTANCE = new ActivationParamWriter();

    public final void saveDidParams(Map<String, ? extends Object> params) {
        // A null map writes nothing, so earlier stored values stay as they are.
        if(params == null) {
            return;
        }
        saveIfNonEmpty(params, "did");
        saveIfNonEmpty(params, "cha");
        saveIfNonEmpty(params, "sub");
        saveIfNonEmpty(params, "instinfo");
        saveIfNonEmpty(params, "sid");
        saveIfNonEmpty(params, "abslot");
        saveIfNonEmpty(params, "gaid");
        saveIfNonEmpty(params, "aid");
        saveIfNonEmpty(params, "install_channel");

        saveIfPositive(params, "fstopen");
        saveIfPositive(params, "insttime");
        saveIfPositive(params, "did_gen_time");
    }

    public final void saveIfPositive(Map<String, ? extends Object> params, String key) {
        Object value = params.get(key);
        // Integer and Long are both stored as long; Integer 5 becomes 5L. Zero, negatives and
        // other Number types such as Double are skipped.
        if(value instanceof Integer && ((Number) value).intValue() > 0) {
            ActivationPrefs.putLong(key, ((Number) value).intValue());
        } else if(value instanceof Long && ((Number) value).longValue() > 0L) {
            ActivationPrefs.putLong(key, ((Number) value).longValue());
        }
    }

    public final void saveIfNonEmpty(Map<String, ? extends Object> params, String key) {
        Object value = params.get(key);
        // Null, non-String and "" values are skipped, so a value stored earlier is not cleared.
        if(value instanceof String && ((String) value).length() > 0) {
            ActivationPrefs.putString(key, (String) value);
        }
    }
}
