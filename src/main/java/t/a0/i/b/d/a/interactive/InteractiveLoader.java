/*
 * Builds one InteractiveView per request on the activity from the supplier, sets its unit id,
 * wraps it in an InteractiveAd with the request's config holder, attaches an InteractiveListener
 * and calls startAd. When there is no activity or no request, the listener gets error 3 with "no
 * ad filled".
 */
package t.a0.i.b.d.a.interactive;

import android.app.Activity;
import android.content.Context;

import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdRequest2;
import ad.banner.view.InteractiveView;

import kotlin.jvm.functions.Function0;

public final class InteractiveLoader implements AdLoader2 {

  public final Function0<Activity> lastResumeActivity;

  public InteractiveLoader(Function0<? extends Activity>
      lastResumeActivity) {
    super();
    // The supplier is only invoked to read an Activity, so narrowing its wildcard type leaves the
    // value returned by invoke unchanged.
    this.lastResumeActivity =
        (Function0<Activity>) lastResumeActivity;
  }

  @Override
  public void load(Context context, AdRequest2 reqAd,
      AdLoadListener loadListener) {
    // The Context argument is not used; the view needs the activity from the supplier, which may
    // be null.
    Activity it = this.lastResumeActivity.invoke();
    if (it != null && reqAd != null) {
      InteractiveView interactiveView = new InteractiveView(it);
      interactiveView.setAdUnitId(reqAd.getUnitId());
      InteractiveAd interactiveAd = new InteractiveAd(interactiveView, reqAd.getLoader());
      // The listener is attached before startAd, so events raised by starting the view have a
      // receiver.
      interactiveView.setAdListener(new InteractiveListener(loadListener, interactiveAd));
      interactiveView.startAd();
    } else if (loadListener != null) {
      loadListener.onAdError(3, "no ad filled");
    }
  }
}
