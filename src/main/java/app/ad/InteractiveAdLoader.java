/*
 * Interactive-ad loader that reuses the listener-based loading and adds only fixed request
 * parameters and direct get and set access to the current ad.
 */
package app.ad;

import android.content.Context;

import com.torrono.sdk.core.data.model.old.AdContent;

import java.util.HashMap;
import java.util.Map;

public class InteractiveAdLoader extends ListenerAdLoader {

  public InteractiveAdLoader(Context context, String unitId) {
    super(context, unitId);
    this.adType = "interactive";
  }

  @Override
  public Map<String, String> buildRequestParams() {
    // A new map on each call holding the two fixed entries below.
    Map<String, String> params = new HashMap<>();
    params.put("intr_scene", "normal");
    params.put("intr_from", "sdk");
    return params;
  }

  public AdContent getAdContent() {
    return currentAd;
  }

  public void setAdContent(AdContent adContent) {
    this.currentAd = adContent;
  }

}
