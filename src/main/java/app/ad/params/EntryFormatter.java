/*
 * Turns one map entry into key=value text for the joinToString call in RequestParams.encodeParams,
 * so (pkg, demo) gives "pkg=demo". A null key or value is written as null by string concatenation.
 */
package app.ad.params;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.Map;

/**
 * 将单个参数条目转换为 key=value 形式。
 */
public final class EntryFormatter extends Lambda<CharSequence> implements Function1<Map.Entry<String, String>, CharSequence> {
    public static final EntryFormatter INSTANCE = new EntryFormatter();

    public EntryFormatter() {
        super(1);
    }

    @Override
    public final CharSequence invoke(Map.Entry<String, String> mutableEntry) {
        return mutableEntry.getKey() + "=" + mutableEntry.getValue();
    }
}
