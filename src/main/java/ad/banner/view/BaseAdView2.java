/*
 * An abstract ad view that, before reporting an impression, removes the cached ad for the same
 * unit when that cached ad came from the same request, so an ad already shown is not served from
 * cache again. Subclasses supply the prepare, render and refresh steps, and doDefaultDetach
 * reports through the parent without touching the cache.
 */
package ad.banner.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torrono.sdk.core.base.log.FLog;
import com.torrono.sdk.core.data.koin.DataModule;
import com.torrono.sdk.core.data.model.old.AdContent;

import java.util.Objects;

import t.n.a.ads.AdListener2;
import app.cache.ad.AdCacheManager2;

public abstract class BaseAdView2 extends BaseAdView {

  public int retryLimit = 5;

  public boolean clearedOnce;

  public BaseAdView2(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BaseAdView2(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void reportImpression() {
    // Drop the cached copy of the ad that is now being shown.
    final AdContent cached = AdCacheManager2.getInstance().getValidAd(adContent.unitid, DataModule.INSTANCE.getConfig().getOverdueTime() * 1000L);
    // A null result means no unexpired cached ad exists for this unit, so there is nothing to
    // remove.
    if (cached != null){
      // A cached ad from a different request for the same unit is kept. Objects.equals also counts
      // two null request ids as a match.
      if (Objects.equals(cached.reqId,adContent.reqId)){
        AdCacheManager2.getInstance().remove(cached.unitid);
        FLog.INSTANCE.file("删除缓存文件");
      }
    }
    super.reportImpression();
  }

  public boolean canShowClose() {
    return false;
  }

  public void doDefaultDetach(){
    super.reportImpression();
  }

  public abstract void prepareView();
  public abstract void renderAd(AdContent ad);
  public abstract void refreshView();
  public void setAdListener(AdListener2 listener) {
  }
}
