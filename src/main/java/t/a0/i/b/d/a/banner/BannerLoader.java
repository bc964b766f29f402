/*
 * Builds one banner per request on the activity returned by the supplier. It sizes the view from
 * the request's network string, sets the unit id, wraps the view in a BannerAd, attaches a
 * BannerListener and calls resetAd. When there is no activity or no request, it reports error 3
 * with "no ad filled" instead. bannerSizeCode and parseJson read a banner_height value only when
 * that string is a JSON object.
 */
package t.a0.i.b.d.a.banner;

import android.app.Activity;
import android.content.Context;

import app.ad.mediator.request.AdLogger;
import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdRequest2;
import ad.banner.view.BannerAdView;

import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class BannerLoader implements AdLoader2 {

  public final Function0<Activity> lastResumeActivity;

  public BannerLoader(Function0<? extends Activity>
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
    // The Context argument is not used; the view is built on whatever activity the supplier
    // returns, which may be null.
    Activity it = this.lastResumeActivity.invoke();
    if (it != null && reqAd != null) {
      BannerAdView bannerAdView = new BannerAdView(it);
      bannerAdView.setBannerSize(bannerSizeCode(reqAd.getNetwork()));
      bannerAdView.setAdUnitId(reqAd.getUnitId());
      BannerAd bannerAd =
          new BannerAd(bannerAdView, reqAd.getLoader(), loadListener);
      // The listener is attached before resetAd starts the request, so events from that request
      // have a receiver.
      bannerAdView.setAdListener(new BannerListener(loadListener, bannerAd));
      bannerAdView.resetAd();
    } else if (loadListener != null) {
      loadListener.onAdError(3, "no ad filled");
    }
  }

  // 1 when the config asks for a banner height of 250, else 0.
  public final int bannerSizeCode(String
      ad) {
    JSONObject parseJson = parseJson(ad);
    // optInt returns 0 when the key is missing, so on a parsed object the value is never null. For
    // example {"banner_height":250} gives 1, {"banner_height":50} gives 0, and a null or non-JSON
    // string gives 0.
    Integer valueOf = parseJson == null ? null : parseJson.optInt("banner_height");
    return (valueOf == null || valueOf.intValue() != 250) ? 0 : 1;
  }

  public final JSONObject parseJson(String
      string) {
    if (string != null) {
      // Only text whose first character is "{" is parsed; leading whitespace or a JSON array gives
      // null without logging.
      if (string.startsWith("{")) {
        try {
          return new JSONObject(string);
        } catch (Exception e) {

          // A malformed object is logged and treated as absent, so the size falls back to code 0.
          AdLogger.logError("JsonParser", "parseJson: " + e.getLocalizedMessage());

          return null;
        }
      }
    }
    return null;
  }

}
