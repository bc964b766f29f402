/*
 * Loads native ads offline from the cache repository or online through the inherited loader, then
 * binds the loaded ad into a NativeAdView2 and reports shows. bindView passes the views, mode,
 * FlatAdListener and currentAd to the view and creates a show callback that resumes the view's
 * video. notifyShow tracks a show event and then runs that callback, so a show resumes video only
 * after bindView has run. Offline results set currentAd before calling onAdLoaded, where the base
 * class turns HTML and VAST content into failures.
 */
package app.ad;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torrono.sdk.FlatAdSDK;
import com.torrono.sdk.core.base.log.FLog;
import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.koin.DataModule;
import com.torrono.sdk.core.data.model.FlatAdModel;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.ui.view.AdInfoView;

import java.util.List;

import app.util2.NetworkUtil;
import app.ad.params.RequestParams;
import ad.banner.view.NativeAdView2;
import ad.banner.view.VideoAdView;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class NativeAdLoader2 extends NativeAdLoaderBase {

  /**
   * Null until bindView runs; each bindView replaces it with a callback for the latest view.
   */
  public ShowCallback onShowListener;

  public NativeAdLoader2(Context context, String unitId) {
    super(context, unitId);
    this.adType = "native";
  }

  public interface ShowCallback {
    void onShow();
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

    // Same gating as the other loaders: no init gives 4011, then mode picks offline, online or, in
    // default mode, offline only when offline ads are enabled and the server is unreachable.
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

  public final void loadOffline() {
    FLog.INSTANCE.ad("加载离线广告");
    EventTrack.INSTANCE.trackAdLoad(1, placementId,
        RequestParams.buildAdEventParams(adType, currentAd, -1));
    DataModule.INSTANCE.getAdCacheRepository().loadAdModel("native",
        onModelLoaded, onNoAd);
  }

  public final void loadOnline() {
    FLog.INSTANCE.ad("加载在线广告");
    EventTrack.INSTANCE.trackAdLoad(0, placementId,
        RequestParams.buildAdEventParams(adType, currentAd, -1));
    super.loadAd();
  }

  public void bindView(
      NativeAdView2 nativeAdView,
      VideoAdView videoAdView,
      ImageView ivIcon,
      AdInfoView adInfoView,
      List<View> list) {
    // With a null view nothing is bound and any earlier show callback stays in place.
    if (nativeAdView == null) {
      return;
    }

    nativeAdView.bindAdViews(videoAdView, ivIcon, adInfoView, list, false);
    nativeAdView.setAdsCacheType(mode);
    nativeAdView.setAdListener(listener3);

    AdContent adContent = currentAd;
    // currentAd is read at bind time, so binding before a load passes whatever currentAd holds at
    // that moment.
    nativeAdView.bindAdContent(adContent);

    onShowListener = new ShowCallback() {
      @Override
      public void onShow() {
        nativeAdView.resumeVideo();
      }
    };
  }

  public void notifyShow() {
    EventTrack.INSTANCE.trackOnShow(
        RequestParams.buildAdEventParams(adType, currentAd, -1));
    // The show event is tracked even when no view was bound and there is no callback.
    ShowCallback showCallback = onShowListener;
    if (showCallback != null) {
      showCallback.onShow();
    }
  }

}
