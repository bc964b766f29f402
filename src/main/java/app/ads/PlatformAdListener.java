package app.ads;

import app.ad.mediator.provider.Ad2;

/**
 * PlatformAdListener
 *
 * 平台广告生命周期监听接口。
 */
public interface PlatformAdListener {
    /**
     * onAdLoaded 广告加载成功
     * @param platform 平台标识
     * @param ad2 适配后的广告对象
     */
    void onAdLoaded(String platform, Ad2 ad2);

    /**
     * onAdFailed 广告加载失败
     * @param platform 平台标识
     * @param errorMessage 错误描述
     */
    void onAdFailed(String platform, String errorMessage);

    /**
     * onAdShown 广告展示
     * @param platform 平台标识
     */
    void onAdShown(String platform);

    /**
     * onAdClicked 广告点击
     * @param platform 平台标识
     * @param title 标题
     * @param ad2 对应广告对象
     */
    void onAdClicked(String platform, String title, Ad2 ad2);

    /**
     * onAdClosed 广告关闭
     * @param platform 平台标识
     */
    void onAdClosed(String platform);
}
