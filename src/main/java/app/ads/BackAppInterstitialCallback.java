/*
 * Supplies SplashController's remaining splash delay as the TimeSource timestamp and logs each
 * read; it is milliseconds left while the splash shows, possibly negative, and -1 once it has
 * closed.
 */
package app.ads;

import android.util.Log;

import app.ad.core.loader.TimeSource;

import kotlin.jvm.internal.Intrinsics;

/**
 * BackAppInterstitialCallback
 *
 * BackApp 插屏广告并行加载时提供时延信息。
 * 利用 SplashController 获取剩余展示时间。
 */
public final class BackAppInterstitialCallback implements TimeSource {

    // getTimestamp
    // 获取 Splash 剩余展示时间（毫秒）。
    @Override
    public long getTimestamp() {
        long delayTime = SplashController.instance.getRemainingDelay();
        Log.d("wdw-ad-splash", Intrinsics.stringPlus("backapp parallel get DelayTime...", delayTime));
        return delayTime;
    }
}
