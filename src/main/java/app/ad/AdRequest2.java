/*
 * Issues one ad-info HTTP request for an ad unit and reports its lifecycle to EventTrack as pull
 * events: "start" when the request runs, then one "suc" per returned ad or a single "fail". The
 * request method stores the callback and start time, merges preview parameters into the caller's
 * map and executes the request with responseListener. responseListener decodes the encoded
 * response, hands the ad list to the stored callback and measures every outcome's latency against
 * the startTime set in request. The AdContent built in the constructor carries only the unit id
 * and serves as the event payload whenever no real ad exists.
 */
package app.ad;

import android.content.Context;
import android.text.TextUtils;

import com.torrono.sdk.core.base.log.FLog;
import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.response.AdResponse;
import com.torrono.sdk.response.Result;

import java.util.List;
import java.util.Map;

import ad.request.AdRequestApi;
import app.ad.params.RequestParams;
import t.n.a.ads.JsonCallback;
import sdk.ads.core.download.DownloadRequestFactory;
import sdk.internal.core.http.request.Request;
import sdk.internal.core.http.response.HttpResponse;
import ad.support.CollectionUtils;

public class AdRequest2 {

  /**
   * Set by request; read by onData only on the success path.
   */
  public AdRequest2.Callback callback;
  public final Context context;
  /**
   * Wall-clock milliseconds taken at request start; every latency is computed as the current time
   * minus this value.
   */
  public long startTime;
  public long latency;

  public final String unitId;
  public final String placement;
  /**
   * Placeholder ad holding only unitid, used as the payload for start, fail and error events
   * because no real ad exists at those points.
   */
  public AdContent adContent;

  public AdRequest2(Context context, String unitId, String placement) {

    this.context = context;
    this.unitId = unitId;
    this.placement = placement;

    adContent = new AdContent();
    adContent.unitid = unitId;
  }

  /**
   * Logs msg, recomputes latency and tracks a "fail" pull whose payload is the placeholder
   * content.
   */
  public final void fail(int errorCode, String msg) {
    FLog.INSTANCE.line(msg, "", FLog.Level.INFO);
    latency = System.currentTimeMillis() - startTime;
    EventTrack.INSTANCE.trackAdPull(
        "fail", latency, msg,
        RequestParams.buildAdEventParams(placement, adContent, -1));
  }

  /**
   * Tracks one "suc" pull for a single returned ad; onData calls it once per ad, so three ads give
   * three events, each with a freshly computed latency.
   */
  public final void success(AdContent ad) {
    latency = System.currentTimeMillis() - startTime;

    EventTrack.INSTANCE
        .trackAdPull("suc", latency, "",
            RequestParams.buildAdEventParams(placement, ad, -1));
  }

  public void request(Map<String, String> param, AdRequest2.Callback adRequestCallback) {
    // A null or empty unitId returns at once: no callback is stored, no event is tracked and no
    // request is sent.
    if (TextUtils.isEmpty(unitId)) {
      return;
    }

    callback = adRequestCallback;
    startTime = System.currentTimeMillis();

    EventTrack.INSTANCE.trackAdPull("start", 0L, "",
        RequestParams.buildAdEventParams(placement, adContent, -1));

    // params is the caller's own map, so the preview entries are written into it and stay there
    // after the call; the map must be mutable.
    Map<String, String> params = param;
    params.putAll(RequestParams.buildPreviewParams());

    // The query parameters are built by AdRequestApi from the merged map, and the request targets
    // the ads-info URL.
    Map<String, String> requestParams = AdRequestApi.INSTANCE.buildRequestParams(params);
    Request request = DownloadRequestFactory.newRequest(
        AdRequestApi.INSTANCE.getAdsInfoUrl());
    request.params(requestParams);
    request.execute(responseListener);
  }

  /**
   * Shared by every request made on this instance; its handlers read startTime and callback from
   * the enclosing object.
   */
  public final JsonCallback responseListener = new JsonCallback<AdResponse.AdResponseEncode>() {
    @Override
    public void onError(HttpResponse<AdResponse.AdResponseEncode> res) {
      super.onError(res);
      // Transport failure: a "fail" pull is tracked with the throwable's message, and the callback
      // is not told.
      latency = System.currentTimeMillis() - startTime;
      Throwable error = res.getThrowable();
      FLog.INSTANCE.crash(error, error.getMessage(), FLog.Level.ERROR);
      EventTrack.INSTANCE.trackAdPull("fail", latency, error.getMessage(),
          RequestParams.buildAdEventParams(placement, adContent, -1));
    }

    @Override
    public void onData(AdResponse.AdResponseEncode res) {
      try {
        // Only a non-null data payload is parsed; otherwise the Result keeps status and msg with
        // null data, so the checks below fall through to fail.
        Result<AdResponse> decodeResult = res.data != null ? new Result<>(
            AdRequestApi.INSTANCE.parseAdResponse(res.data), res.status, res.msg)
            : new Result<>(null, res.status, res.msg);
        // Success needs status 1, decoded data, a non-empty ads list and a non-null first ad; for
        // example status 1 with ads [null, x] still ends in fail.
        if (decodeResult.status == 1 && decodeResult.data != null) {
          if (!CollectionUtils.isEmpty(decodeResult.data.ads)) {
            AdContent firstAd = decodeResult.data.ads.get(0);
            if (firstAd != null) {
              // The callback receives the whole list before the per-ad success events are tracked.
              callback.onAdsLoaded(decodeResult.data.ads);
              int i = 0;
              while (i < decodeResult.data.ads.size()) {
                success(decodeResult.data.ads.get(i));
                i++;
              }
              return;
            }
          }
        }
        // On failure the callback is never called; only the status and message are tracked.
        // Exceptions are logged and tracked as a fail event.
        fail(decodeResult.status, decodeResult.msg);
      } catch (Exception e) {
        // Exceptions from decoding, the callback or fail land here and are tracked as "fail" with
        // the exception message instead of the response status.
        FLog.INSTANCE.error(e, null, FLog.Level.ERROR);
        latency = System.currentTimeMillis() - startTime;
        EventTrack.INSTANCE.trackAdPull("fail", latency, e.getMessage(),
            RequestParams.buildAdEventParams(placement, adContent, -1));
      }
    }
  };

  public interface Callback {
    void onAdsLoaded(List<AdContent> ads);
  }

}
