/*
 * Base for loaders that report load outcomes to a single AdListener2; when none is set, success
 * and failure are tracked as listener-less events instead. setListener replaces any earlier
 * listener, so only the latest one hears later outcomes.
 */
package app.ad;

import android.content.Context;

import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.model.old.AdContent;

import t.n.a.ads.AdListener2;

public abstract class ListenerAdLoader extends AdLoader2 {
  public AdListener2 listener2;

  public ListenerAdLoader(Context context, String unitId) {
    super(context, unitId);
  }

  @Override
  public void onLoadFailed(int errorCode, String msg) {
    if (listener2 != null) {
      listener2.onAdError(errorCode, msg);
    } else {
      EventTrack.INSTANCE.trackWithoutListener("onAdLoadFail", adType);
    }
  }

  @Override
  public void onAdLoaded(AdContent ad) {
    if (listener2 != null) {
      listener2.onAdClick();
    } else {
      EventTrack.INSTANCE.trackWithoutListener("onAdLoadSuc", adType);
    }
  }

  public void setListener(AdListener2 listener) {
    listener2 = listener;
  }

}
