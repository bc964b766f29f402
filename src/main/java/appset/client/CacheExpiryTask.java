/*
 * Runnable that checks a cached expiry time and acts on zzl once that time has passed.
 */
package appset.client;

import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.internal.appset.zzi;
import com.google.android.gms.internal.appset.zzl;

public final class CacheExpiryTask implements Runnable {

  public final zzl cache;

  public CacheExpiryTask(zzl client, zzi unused) {
    this.cache = client;
  }

  @Override
  public final void run() {
    long expiry = cache.a();
    // An expiry of -1 skips the check entirely.
    if (expiry != -1) {
      // Acts only once the current DefaultClock time is strictly after the stored expiry.
      if (DefaultClock.c().a() > expiry) {
        zzl.e(zzl.b(cache));
      }
    }
  }
}
