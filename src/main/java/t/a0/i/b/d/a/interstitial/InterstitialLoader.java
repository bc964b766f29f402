/*
 * Creates a new InterstitialAd2 for each request and starts its load at once, so the results reach
 * the listener through the callbacks that load installs.
 */
package t.a0.i.b.d.a.interstitial;

import android.content.Context;

import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdRequest2;

public final class InterstitialLoader implements AdLoader2 {

  @Override
  public void load(Context context, AdRequest2 reqAd,
      AdLoadListener loadListener) {
    new InterstitialAd2(context, reqAd, loadListener).load();
  }


}
