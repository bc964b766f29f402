/*
 * Immutable holder for a settings, store and session object, read through static accessors that
 * take the holder.
 */
package consent.info;

import com.google.android.gms.internal.consent_sdk.zzaq;
import com.google.android.gms.internal.consent_sdk.zzas;
import com.google.android.gms.internal.consent_sdk.zzg;

public final class ConsentComponents {
  public final zzg settings;
  public final zzaq store;
  public final zzas session;

  public ConsentComponents(zzg settings, zzaq store, zzas session) {
    this.settings = settings;
    this.store = store;
    this.session = session;
  }

  /**
   * The static accessors take the instance as an argument; passing null throws
   * NullPointerException.
   */
  public static zzg getSettings(ConsentComponents components) {
    return components.settings;
  }

  public static zzaq getStore(ConsentComponents components) {
    return components.store;
  }

  public static zzas getSession(ConsentComponents components) {
    return components.session;
  }
}
