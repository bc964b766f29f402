/*
 * Gates and builds the welcome banner ad for the welcome_banner placement: canShowWelcomeBanner
 * decides whether AppOpenAdManager starts its load when MainActivity is created, and
 * createWelcomeBannerView later turns a loaded banner into a view.
 */
package ads.placement;

import com.dorvirio.feature.ad.mediator.publish.NativeAdView;

import app.ads.AdManager;
import app.common.log.Logger;
import app.ad.mediator.provider.Ad2;
import app.ad.mediator.provider.BannerAd;
import app.context.AppContext;

public final class WelcomeBannerAd {
    /** 欢迎条幅广告的广告占位 */
    private static final NativeAdPlacement welcomeBannerPlacement = new NativeAdPlacement("welcome_banner", false, null, false, 14, null);
    // ==================== 单例初始化 ====================
    public static final WelcomeBannerAd instance = new WelcomeBannerAd();

    /**
     * 检查是否可以显示欢迎横幅广告
     *
     * @return 如果可以显示欢迎横幅广告返回true，否则返回false
     */
    public final boolean canShowWelcomeBanner() {
        // A refusal is logged; the caller then skips the load.
        boolean w = NativeAdPlacement.canShowAd$default(welcomeBannerPlacement, false, null, 3, null);
        if(!w) {
            Logger.log("wdw-ad-splash", "can not show ad , don't load");
        }
        return w;
    }

    /**
     * 创建欢迎横幅广告视图
     *
     * @return 创建的广告视图对象，如果条件不满足则返回null
     */
    public final NativeAdView createWelcomeBannerView() {
        // 如果不可以显示广告
        if(!AdControlStore.INSTANCE.isShowAd()) {
            // Each gate returns null: global ad switch off, placement refused, no valid id, or an
            // ad that is not a BannerAd. Only a rendered banner is recorded as shown.
            return null;
        }

        // 当前广告位置是否可以展示
        if(!NativeAdPlacement.canShowAd$default(welcomeBannerPlacement, false, null, 3, null)) {
            Logger.log("wdw-ad-splash-banner", "splash banner # can show ad = false");
            return null;
        }

        // 获取广告位置的ID
        String id = NativeAdPlacement.getValidAdPlacementId$default(welcomeBannerPlacement, true, null, 2, null);

        // 检查广告ID是否获取到
        if (id == null || id.isEmpty()) {
            Logger.log("wdw-ad-splash-banner", "no ad for splash banner");
            return null;
        }

        // 获取广告
        Ad2 loadAd = AdManager.companion.getInstance().getAd(id, false);

        // 如果广告类型不符
        if (!(loadAd instanceof BannerAd)) {
            // A non-banner ad under this id is left unrendered and no show is recorded.
            return null;
        }

        // 创建广告视图
        NativeAdView bannerAdView = new NativeAdView(AppContext.getContext());

        // 将广告渲染到视图中
        ((BannerAd)loadAd).renderInto(AppContext.getContext(), bannerAdView);

        // 报告展示
        NativeAdPlacement.companion.recordShow("welcome_banner");

        // 返回广告视图
        return bannerAdView;
    }
}
