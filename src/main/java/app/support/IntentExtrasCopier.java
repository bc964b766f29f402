/*
 * Copies one extra from one Intent to another under the same key, with one method per value type.
 */
package app.support;

import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class IntentExtrasCopier {
  public static final IntentExtrasCopier INSTANCE = new IntentExtrasCopier();

  public final void copyBoolean(Intent from, Intent to, String key, boolean defaultValue) {
    Intrinsics.checkNotNullParameter(from, "from");
    Intrinsics.checkNotNullParameter(to, "to");
    Intrinsics.checkNotNullParameter(key, "key");

    // A missing key yields defaultValue, so the target always receives the key even when the
    // source lacked it.
    boolean value = from.getBooleanExtra(key, defaultValue);
    to.putExtra(key, value);
  }

  public final void copyLong(Intent from, Intent to, String key, long defaultValue) {
    Intrinsics.checkNotNullParameter(from, "from");
    Intrinsics.checkNotNullParameter(to, "to");
    Intrinsics.checkNotNullParameter(key, "key");

    long value = from.getLongExtra(key, defaultValue);
    to.putExtra(key, value);
  }

  public final void copyString(Intent from, Intent to, String key) {
    Intrinsics.checkNotNullParameter(from, "from");
    Intrinsics.checkNotNullParameter(to, "to");
    Intrinsics.checkNotNullParameter(key, "key");

    // A missing or null string is not written, so any value already in the target under this key
    // is left as it was.
    String value = from.getStringExtra(key);
    if(value != null) {
      to.putExtra(key, value);
    }
  }
}
