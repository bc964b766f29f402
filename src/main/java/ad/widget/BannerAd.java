/*
 * Connects a BannerAdLoader to a BannerAdView. load creates or reuses a loader for the current
 * unit id, sets its refresh interval and registers this object as the loader's RewardAdListener.
 * Each loader callback is forwarded to the caller's listener. When no listener is set, most
 * callbacks are tracked through EventTrack.trackWithoutListener, often under a different event
 * name. onAdClick is where rendering happens: video and VAST content is rejected with 4010; other
 * content is shown, and the listener sees the first render as onAdClick and later ones as
 * onAdComplete.
 */
package ad.widget;

import android.content.Context;

import com.torrono.sdk.core.data.collection.EventTrack;

import ad.banner.view.BannerAdView;
import t.n.a.ads.RewardAdListener;
import t.n.a.ads.VolumeListener;
import app.ad.BannerAdLoader;
import app.ad.params.RequestParams;

/**
 * 横幅(Banner)广告组件
 * <p>
 *     桥接 BannerAdLoader(数据加载) 和 BannerAdView(UI 展示)
 * </p>
 */
public class BannerAd implements RewardAdListener {
    public final Context context;
    public final BannerAdView displayer;
    public BannerAdLoader loader;
    public String unitId;
    /**
     * Set on the first render that reaches a listener, so that only this render is passed on as
     * onAdClick.
     */
    public boolean firstShown;
    public int refreshInterval;
    public RewardAdListener listener;

    public BannerAd(Context context, BannerAdView displayer) {
        this.displayer = displayer;
        this.context = context;
    }

    /**
     * 为当前广告设置音量监听
     * @param listener 音量状态监听
     */
    public void loadAd(VolumeListener listener) {
        // Returns without change while an existing loader has no content yet. Otherwise it
        // replaces the loader if it is missing or bound to another unit, then sets the volume
        // listener on it. It never starts a load.
        if (loader != null && loader.getAdContent() == null){
            return;
        }
        if (loader == null || !loader.getAdContent().unitid.equals(unitId)) {
            this.loader = new BannerAdLoader(context, unitId);
        }
        loader.setListener(listener);
    }

    @Override
    public void onRewardVerify() {
        if (listener != null){
            listener.onRewardVerify();
        }else {
            EventTrack.INSTANCE.trackWithoutListener("onAdExposure", "banner");
        }
    }

    @Override
    public void onRewardError(int code, String msg) {
        if (listener != null){
            listener.onRewardError(code, msg);
        }else {
            EventTrack.INSTANCE.trackWithoutListener("onRenderFail", "banner");
        }
    }

    /**
     * 开始 Banner 广告加载流程
     */
    public void load() {
        // A new loader is made when none exists, or when its content names a different non-null
        // unit; a loader whose content is still null is reused.
        if (loader == null || (loader.getAdContent() != null && loader.getAdContent().unitid != null && !loader.getAdContent().unitid.equals(unitId))) {
            loader = new BannerAdLoader(context, unitId);
        }
        // 设置轮播间隔 → 设置监听回调 → 加载
        loader.setMode(refreshInterval);
        // Registering this object routes the loader's callbacks through the forwarding methods
        // below.
        loader.setListener(this);
        loader.loadAd();
    }

    /**
     * Takes effect on the next load or loadAd call.
     */
    public void setUnitId(String id){
        this.unitId = id;
    }

    public void setRefreshInterval(int int_interval) {
        this.refreshInterval = int_interval;
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdComplete() {
        if (listener != null){
            listener.onAdComplete();
        }else {
            // 无监听器时直接做上报
            EventTrack.INSTANCE.trackWithoutListener("onRefresh", "banner");
        }
    }

    @Override
    public void onAdShow() {
        if (listener != null){
            listener.onAdShow();
        }else {
            // 无监听器时直接做上报
            EventTrack.INSTANCE.trackWithoutListener("onAdClick", "banner");
        }
    }

    @Override
    public void onAdError(int errorCode, String msg) {
        // Unlike the other callbacks, nothing is tracked when no listener is set.
        if (listener != null){
            listener.onAdError(errorCode, msg);
        }
    }

    @Override
    public void onAdClose() {
        if (listener != null){
            listener.onAdClose();
        }else {
            EventTrack.INSTANCE.trackWithoutListener("onAdClose", "banner");
        }
    }

    @Override
    public void onAdClick() {
        // Banner 不支持视频类广告，回调错误并上报资源拉取失败
        if (loader.getAdContent() != null && (loader.getAdContent().showType.equals("vast") || loader.getAdContent().showType.equals("video"))){
            onAdError(4010,"Does not support resources");
            EventTrack.INSTANCE.trackAdResPull("start", "video",0L,"",
                    RequestParams.buildAdEventParams("banner",loader.getAdContent(),-1));
            EventTrack.INSTANCE.trackAdResPull("fail", "video",0L,"adtype not support",
                    RequestParams.buildAdEventParams("banner",loader.getAdContent(),-1));
        }else {
            // The ad is shown even without a listener, but firstShown only advances when a
            // listener exists.
            displayer.showAd(loader.getAdContent());
            if (listener != null){
                if (!firstShown){
                    firstShown = true;
                    listener.onAdClick();
                }else {
                    listener.onAdComplete();
                }
            }
        }
    }
}
