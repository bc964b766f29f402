/*
 * Builds an encoded id parameter: each id is encoded, the non-empty ones become key=value pairs
 * joined by a comma, and the joined string is encoded again.
 */
package app.util;

import android.text.TextUtils;

import app.core.base.codec.LogCodec;

public class AdIdParams {

  public static String buildAdIds(String advertiserId, String googleAdId) {

    advertiserId = encodeValue(advertiserId);
    googleAdId = encodeValue(googleAdId);

    String param;

    String aidParam = buildParam("aid", advertiserId);
    if (TextUtils.isEmpty(aidParam)) {
      param = buildParam("gaid", googleAdId);
    } else {
      // With both ids this gives aid=a,gaid=g (values encoded); with only the advertiser id it
      // ends in a trailing comma; with neither the result is empty.
      param = aidParam + "," + buildParam("gaid", googleAdId);
    }

    if (!TextUtils.isEmpty(param)) {
      return encodeValue(param);
    }
    return "";
  }


  public static String encodeValue(String param) {
    if (TextUtils.isEmpty(param)) {
      return "";
    }
    return LogCodec.encode(param);
  }

  public static String buildParam(String key, String value) {
    if (!TextUtils.isEmpty(value)) {
      return key + "=" + value;
    }
    return "";
  }

}
