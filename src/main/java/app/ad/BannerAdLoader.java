/*
 * Loads banner ads either offline from the local ad cache repository or online through the
 * inherited loader, choosing the path from the SDK init state and the base class's mode. Offline
 * results arrive through two callbacks: onModelLoaded converts the cached model into AdContent,
 * stores it as currentAd and reports success, while onNoAd reports failure 4002. Each path first
 * tracks a load event whose first argument is 1 for offline and 0 for online.
 */
package app.ad;

import android.content.Context;

import com.torrono.sdk.FlatAdSDK;
import com.torrono.sdk.core.base.log.FLog;
import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.koin.DataModule;
import com.torrono.sdk.core.data.model.FlatAdModel;
import com.torrono.sdk.core.data.model.old.AdContent;

import app.util2.NetworkUtil;
import app.ad.params.RequestParams;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class BannerAdLoader extends ListenerAdLoader {

  public BannerAdLoader(Context context, String unitId) {
    super(context, unitId);
    this.adType = "banner";
  }

  private Function1<FlatAdModel, Unit> onModelLoaded = new Function1<FlatAdModel, Unit>() {
    @Override
    public Unit invoke(FlatAdModel flatAdModel) {
      AdContent content = FlatAdModel.Companion.toAdContent(flatAdModel);
      currentAd = content;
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
    // Without SDK init no load is attempted and the listener receives error 4011.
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
      // Default mode goes offline only when offline ads are enabled and NetworkUtil reports the
      // server unreachable; otherwise it loads online. A mode equal to none of the three constants
      // does nothing.
      if (NetworkUtil.INSTANCE.isOfflineAdEnabled() && NetworkUtil.INSTANCE.isNotOnlineToServer(context)) {
        loadOffline();
      } else {
        loadOnline();
      }
    }
  }

  public AdContent getAdContent() {
    return currentAd;
  }

  public final void loadOffline() {
    FLog.INSTANCE.ad("加载离线广告");
    EventTrack.INSTANCE.trackAdLoad(1, placementId,
        RequestParams.buildAdEventParams(adType, currentAd, -1));
    DataModule.INSTANCE.getAdCacheRepository().loadAdModel("banner",
        onModelLoaded, onNoAd);
  }

  public final void loadOnline() {
    FLog.INSTANCE.ad("加载在线广告");
    EventTrack.INSTANCE.trackAdLoad(0, placementId,
        RequestParams.buildAdEventParams(adType, currentAd, -1));
    super.loadAd();
  }

}
