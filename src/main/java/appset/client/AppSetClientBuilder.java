/*
 * Supplies the client for an App Set API: its d override builds a zzd client from the context,
 * looper, settings and both connection callbacks.
 */
package appset.client;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.appset.zzd;

public final class AppSetClientBuilder extends Api.AbstractClientBuilder {

  @Override
  public final Api.Client d(Context context, Looper looper, ClientSettings settings,
      Object unused, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
    // The Object argument is not passed on; only the context, looper, settings and the two
    // listeners reach zzd.
    return new zzd(context, looper, settings, callbacks, failedListener);
  }
}
