/*
 * Filters loaded native ads down to the plain types a FlatAdListener can receive and maps them
 * into the compat Ad model. HTML or VAST content is reported as failure 4010 together with a start
 * and fail resource-pull pair. Other content reaches the listener as an Ad carrying only title,
 * description, button text and icon URL. Without a listener, outcomes are tracked as listener-less
 * events.
 */
package app.ad;

import android.content.Context;
import android.text.TextUtils;

import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.response.Ad;

import app.ad.params.RequestParams;
import t.n.a.ads.FlatAdListener;

public abstract class NativeAdLoaderBase extends AdLoader2 {
  public FlatAdListener listener3;

  public NativeAdLoaderBase(Context context, String unitId) {
    super(context, unitId);
  }

  @Override
  public void onLoadFailed(int errorCode, String msg) {
    if (listener3 != null) {
      listener3.onAdFailed(errorCode, msg);
    } else {
      EventTrack.INSTANCE.trackWithoutListener("onAdLoadFail", "native");
    }
  }

  @Override
  public void onAdLoaded(AdContent ad) {
    if (isHtmlContent(ad) || ad.showType.equals("vast")) {
      // The label in the resource-pull events is "video" for showType "vast" and "html" for every
      // other rejected ad.
      String adType = ad.showType.equals("vast") ? "video" : "html";
      onLoadFailed(4010, "Does not support resources");
      EventTrack.INSTANCE.trackAdResPull("start", adType, 0L, "",
          RequestParams.buildAdEventParams("native", ad, -1));
      EventTrack.INSTANCE.trackAdResPull("fail", adType, 0L,
          "adtype not support",
          RequestParams.buildAdEventParams("native", ad, -1));
    } else {
      Ad compatAd = new Ad();
      compatAd.setTitle(ad.title);
      compatAd.setDesc(ad.desc);
      compatAd.setAdBtn(ad.adBtn);
      compatAd.setIconUrl(ad.appIcon);

      if (listener3 != null) {
        listener3.onAdLoaded(compatAd);
      } else {
        EventTrack.INSTANCE.trackWithoutListener("onAdLoadSuc", "native");
      }
    }
  }

  public final boolean isHtmlContent(AdContent adContent) {
    // Any non-empty html or htmlVastCode, or a showType of "html", counts as HTML content.
    return !TextUtils.isEmpty(adContent.html) || !TextUtils.isEmpty(
        adContent.htmlVastCode) || adContent.showType.equals("html");
  }

  public void setListener(FlatAdListener listener) {
    listener3 = listener;
  }

}
