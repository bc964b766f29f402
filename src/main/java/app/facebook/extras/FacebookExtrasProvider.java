/*
 * Adds a Facebook mediation extras bundle, with native_banner set to true, to an AdMob request
 * when only native banners are wanted. Otherwise, or when the builder is null, the request is left
 * unchanged.
 */
package app.facebook.extras;

import android.os.Bundle;

import com.google.ads.mediation.facebook.FacebookMediationAdapter;
import com.google.android.gms.ads.AdRequest;

import app.admob.request.SimpleRequestConfigurer;

public final class FacebookExtrasProvider implements SimpleRequestConfigurer {

  @Override
  public void configure(AdRequest.Builder builder, boolean nativeBannerOnly) {
    if (nativeBannerOnly) {
      Bundle bundle = new Bundle();
      bundle.putBoolean("native_banner", true);
      if (builder != null) {
        builder.addNetworkExtrasBundle(FacebookMediationAdapter.class, bundle);
      }
    }
  }
}
