/*
 * Sends one ad_show_fail analytics event for an AdMob full-screen show failure, carrying the ad
 * format, the error code as text and the error's string form. Null arguments are rejected with a
 * thrown exception before anything is reported.
 */
package app.ad.autoclose;

import com.google.android.gms.ads.AdError;

import kotlin.jvm.internal.Intrinsics;

import app.core.impl.EventFactory;

public final class AdShowReporter {
  public static final AdShowReporter INSTANCE = new AdShowReporter();

  public final void reportShowFailure(String adFormat, AdError error) {
    Intrinsics.checkNotNullParameter(adFormat, "format");
    Intrinsics.checkNotNullParameter(error   , "error");
    EventFactory.create("ad_show_fail")
        .put("platform", "admob")
        .put("format", adFormat)
        .put("code", String.valueOf(error.getCode()))
        .put("object", error.toString())
        .report();
  }
}
