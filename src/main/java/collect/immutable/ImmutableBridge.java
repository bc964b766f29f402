/*
 * Declares a final class that implements zze and whose constructor ignores its zzf argument.
 */
package collect.immutable;

import com.google.android.gms.internal.common.zze;
import com.google.android.gms.internal.common.zzf;

public final class ImmutableBridge implements zze {
  public ImmutableBridge(zzf unused) {
  }
}
