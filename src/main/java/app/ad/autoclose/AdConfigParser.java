/*
 * Reads ad placement options out of a JSON string of ad parameters: an AdChoices corner, a banner
 * size and a fake-full-ad flag. Each static getter first calls parseJson on the shared INSTANCE.
 * Every getter falls back to a default when the string is null, is not a JSON object or lacks the
 * key, so callers never get null back.
 */
package app.ad.autoclose;

import com.google.android.gms.ads.AdSize;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import app.ad.mediator.request.AdLogger;

public final class AdConfigParser {
  public static final AdConfigParser INSTANCE = new AdConfigParser();

  /**
   * Maps the ad_choices value to a corner code: lt 0, rt 1, rb 2, lb 3. The switch branches on the
   * string hash, and equals confirms the match. Any other value yields 0, and so does a missing
   * key (optString gives an empty string) or unparsable input (adChoices stays null).
   */
  public static final int getAdChoicesPosition(String adParams) {
    JSONObject parseJson = INSTANCE.parseJson(adParams);
    String adChoices = parseJson == null ? null : parseJson.optString("ad_choices");
    if (adChoices == null) {
      return 0;
    }
    switch (adChoices.hashCode()) {
      case 3446:
        if (adChoices.equals("lb")) {
          return 3;
        }
      case 3464:
        if (adChoices.equals("lt")) {
          return 0;
        }
      case 3632:
        if (adChoices.equals("rb")) {
          return 2;
        }
      case 3650:
        if (adChoices.equals("rt")) {
          return 1;
        }
    }
    return 0;
  }

  /**
   * optInt yields 0 when the key is absent, so only heights 50, 100 and 250 pick a specific size.
   * For example, 100 gives LARGE_BANNER, while 0 or 90 fall back to BANNER.
   */
  public static final AdSize getBannerSize(String adParams) {
    JSONObject parseJson = INSTANCE.parseJson(adParams);
    Integer bannerHeight = parseJson == null ? null : parseJson.optInt("banner_height");
    if (bannerHeight != null && bannerHeight == 50) {
      return AdSize.BANNER;
    } else if (bannerHeight != null && bannerHeight == 100) {
      return AdSize.LARGE_BANNER;
    } else if (bannerHeight != null && bannerHeight == 250) {
      return AdSize.MEDIUM_RECTANGLE;
    }
    return AdSize.BANNER;
  }

  public static final boolean isFakeFullAd(String adParams) {
    JSONObject parseJson = INSTANCE.parseJson(adParams);
    if (parseJson != null && parseJson.optBoolean("fake_full_ad")) {
      return true;
    }
    return false;
  }

  /**
   * Only strings starting with an opening brace are parsed. A parse failure is logged with its
   * message and returns null, the same result as null or non-object input.
   */
  public final JSONObject parseJson(String adParams) {
    JSONObject jsonObject = null;
    if (adParams != null && StringsKt.startsWith(adParams, "{", false)) {
      JSONObject jSONObject;
      Exception exception;
      try {
        jSONObject = new JSONObject(adParams);
        return jSONObject;
      } catch (Exception e) {
        exception = e;
      }
      AdLogger.logError("JsonParser", Intrinsics.stringPlus("parseJson: ", exception.getLocalizedMessage()));
    }
    return jsonObject;
  }
}
