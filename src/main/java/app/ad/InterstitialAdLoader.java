/*
 * Loads interstitial ads offline from the local cache repository or online, first from
 * AdCacheManager2 and then through the inherited request, and launches a full-screen activity to
 * show the loaded ad. Each setListener call registers the listener in the static listenerMap under
 * a fresh UUID, which is stamped on loaded ads as listenerId and is serialised with them. The
 * isCached flag marks offline results, and onAdLoaded calls requestAd(false) after every
 * non-offline load. openActivity returns early unless isReady is true, and otherwise passes
 * currentAd to the intent as JSON.
 */
package app.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torrono.sdk.FlatAdSDK;
import com.torrono.sdk.core.base.log.FLog;
import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.koin.DataModule;
import com.torrono.sdk.core.data.model.FlatAdModel;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.ui.activity.InterstitialAdActivity;
import com.torrono.sdk.ui.activity.InterstitialLanActivity;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.cache.ad.AdCacheManager2;
import app.util2.NetworkUtil;
import app.ad.params.RequestParams;
import t.n.a.ads.AdListener2;
import ad.support.DeviceUtil;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class InterstitialAdLoader extends ListenerAdLoader {
  /**
   * True only after an offline load; loadOnline resets it to false.
   */
  public boolean isCached;
  public String listenerId;

  /**
   * Static, so entries are shared across all loader instances; each setListener call adds one
   * entry.
   */
  public static Map<String, AdListener2> listenerMap;
  /**
   * Intent extra key under which openActivity passes the load mode.
   */
  public static String adsCacheTypeKey;

  static {
    listenerMap = new HashMap<>();
    adsCacheTypeKey = "adsCacheType";
  }

  public InterstitialAdLoader(Context context, String unitId) {
    super(context, unitId);
    this.adType = "interstitial";
  }

  private Function1<FlatAdModel, Unit> onModelLoaded = new Function1<FlatAdModel, Unit>() {
    @Override
    public Unit invoke(FlatAdModel flatAdModel) {
      AdContent content = FlatAdModel.Companion.toAdContent(flatAdModel);
      // Cached models are marked with isLoad set to true before success is reported.
      content.isLoad = true;
      currentAd = content;
      isCached = true;
      onAdLoaded(content);
      return null;
    }
  };

  private Function0<Unit> onNoAd = new Function0<Unit>() {
    @Override
    public Unit invoke() {
      onLoadFailed(4002, "No Ads");
      return null;
    }
  };

  @Override
  public void loadAd() {

    boolean isInit = FlatAdSDK.INSTANCE.isInit();
    if (!isInit) {
      onLoadFailed(4011, "Load ad no init");
      return;
    }

    if (mode == AdLoader2.MODE_DISABLED) {
      loadOffline();
    } else if (mode == AdLoader2.MODE_ENABLED) {
      loadOnline();
    } else if (mode == AdLoader2.MODE_DEFAULT) {
      if (NetworkUtil.INSTANCE.isOfflineAdEnabled() && NetworkUtil.INSTANCE.isNotOnlineToServer(context)) {
        loadOffline();
      } else {
        loadOnline();
      }
    }
  }

  @Override
  public void onAdLoaded(AdContent ad) {
    // listenerId is written onto currentAd rather than the argument; on the offline and cache-hit
    // paths in this class both are the same object.
    if (currentAd != null) {
      currentAd.listenerId = listenerId;
    }
    super.onAdLoaded(ad);
    // Offline loads skip requestAd(false); online loads run it after reporting success, cache hits
    // included.
    if (!isCached) {
      requestAd(false);
    }
  }

  @Override
  public void setListener(AdListener2 listener) {
    super.setListener(listener);

    // A new UUID per call, so setting a listener twice leaves two map entries and only the latest
    // id is stamped on later ads.
    listenerId = UUID.randomUUID().toString();
    listenerMap.put(listenerId, listener);
  }

  public Map<String, String> buildTrackParams(String adType, AdContent ad) {
    // Without an ad only ad_type is tracked, since none of the ad fields exist.
    if (ad == null) {
      Map<String, String> params = new HashMap<>();
      params.put("ad_type", adType);
      return params;
    }

    return EventTrack.INSTANCE.buildAdParams(
        adType, "-1",
        ad.platform,
        ad.unitid,
        ad.creativeId,
        ad.campaignId,
        ad.reqId,
        videoId,
        ad.websiteId);
  }

  public final void loadOffline() {
    FLog.INSTANCE.ad("加载离线广告");
    EventTrack.INSTANCE.trackAdLoad(1, placementId,
        RequestParams.buildAdEventParams(adType, currentAd, -1));
    DataModule.INSTANCE.getAdCacheRepository().loadAdModel("interstitial",
        onModelLoaded, onNoAd);
  }

  public final void loadOnline() {
    FLog.INSTANCE.ad("加载在线广告");
    isCached = false;
    EventTrack.INSTANCE.trackAdLoad(0, placementId,
        RequestParams.buildAdEventParams(adType, currentAd, -1));

    AdCacheManager2 adCacheManager = AdCacheManager2.getInstance();
    // The configured overdue time is multiplied by 1000 before the validity check; for example
    // 1800 becomes 1800000.
    AdContent adContent = adCacheManager.getValidAd(placementId,
        DataModule.INSTANCE.getConfig().getOverdueTime() * 1000L);

    // isCached is cleared at the start of an online load, so onAdLoaded still calls
    // requestAd(false) on a cache hit.
    if (adContent != null) {
      FLog.INSTANCE.cache("插屏使用在线缓存展示");
      currentAd = adContent;
      adContent.listenerId = listenerId;
      onAdLoaded(adContent);
    } else {
      FLog.INSTANCE.cache("插屏没有在线缓存，开始请求广告");
      super.loadAd();
    }
  }

  public void openActivity() {
    try {
      if (!isReady()) {
        return;
      }

      Intent intent;
      // The orientation string "1" selects InterstitialLanActivity; any other value selects
      // InterstitialAdActivity.
      if (DeviceUtil.getScreenOrientation(context).equals("1")) {
        intent = new Intent(context, InterstitialLanActivity.class);
      } else { // 竖屏
        intent = new Intent(context, InterstitialAdActivity.class);
      }

      AdContent adContent = currentAd;
      // currentAd itself is changed here, not a copy, so the loader's stored ad also loses its
      // vast and vastJsCode values.
      adContent.setVast("");
      adContent.vastJsCode = "";
      String msg = new Gson().toJson(adContent);

      intent.putExtra("UNIT_ID", placementId);
      intent.putExtra("AD_CONTENT", msg);
      intent.putExtra(adsCacheTypeKey, mode);
      // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
      if (!(context instanceof Activity)) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      context.startActivity(intent);

    } catch (Exception e) {
      // Failures while building or starting the intent are tracked with the current ad's params,
      // or with only ad_type when there is no ad.
      e.printStackTrace();
      EventTrack.INSTANCE.trackActivityError(e.getMessage(),
          buildTrackParams("interstitial", currentAd));
    }
  }

}
