/*
 * Wraps a loaded AdMob rewarded interstitial so the mediator can show it as a splash ad and learn
 * whether the user earned the reward. showSplash stores the caller's close callback and shows the
 * ad, and the reward callback given to the SDK sets the rewarded flag. The loader's full-screen
 * callback then calls onRewardClosed on dismissal or onShowFailed on a show error. Both go through
 * invokeCloseCallback, which fires the stored callback once and clears it.
 */
package app.admob.rewardinterstitial;

import android.app.Activity;

import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;
import java.util.UUID;

import app.ad.mediation.AdSettings;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.provider.SplashAd;
import app.ad.mediator.request.AdLogger;

public final class AdmobRewardInterstitialAd implements SplashAd {
  public final RewardedInterstitialAd rewardedAd;
  public final AdLoader2.AdLoadListener listener;
  public final String uniqueId;
  /**
   * Source of request headers for getStatus; when it is null, getStatus returns null.
   */
  public ConfigHolder configHolder;
  public Function1<? super Boolean, Unit> closeCallback;
  /**
   * Set to true only by the reward callback in showAd and read when the ad is dismissed. Nothing
   * in this class resets it.
   */
  public boolean rewarded;

  public AdmobRewardInterstitialAd(RewardedInterstitialAd rewardedAd, AdLoader2.AdLoadListener listener,
      ConfigHolder configHolder) {
    Intrinsics.checkNotNullParameter(rewardedAd, "rewardedInterstitialAd");
    Intrinsics.checkNotNullParameter(listener , "listener");
    this.rewardedAd    = rewardedAd;
    this.listener      = listener;
    this.configHolder  = configHolder;
    // A fresh random UUID per wrapper, so two loads of the same unit get distinct ids.
    this.uniqueId      = UUID.randomUUID().toString();
  }

  /**
   * Builds a new AdSettings whose extras receive the config holder's headers, or returns null when
   * no holder was supplied.
   */
  @Override
  public AdSettings getStatus() {
    ConfigHolder configHolder = this.configHolder;
    if (configHolder != null) {
      AdSettings settings = new AdSettings();
      settings.extras.putAll(configHolder.getHeaders());
      return settings;
    }
    return null;
  }

  @Override
  public String getPlatform() {
    return "admob";
  }

  /**
   * Names the network that actually served the ad by checking the lowercased mediation adapter
   * class name against known networks in order. For example, a name containing AppLovin becomes
   * applovin. A null name or no match falls back to admob.
   */
  @Override
  public String getOrgPlatform() {
    ResponseInfo responseInfo = rewardedAd.getResponseInfo();
    String adapterClassName = responseInfo.getMediationAdapterClassName();
    if (adapterClassName != null) {
      String className = adapterClassName.toLowerCase(Locale.ROOT);
      if (StringsKt.contains(className, "facebook", false)) {
        return "facebook";
      } else if (StringsKt.contains(className, "applovin", false)) {
        return "applovin";
      } else if (StringsKt.contains(className, "pangle", false)) {
        return "pangle";
      } else if (StringsKt.contains(className, "inmobi", false)) {
        return "inmobi";
      } else if (StringsKt.contains(className, "mintegral", false)) {
        return "mintegral";
      }
    }
    return getPlatform();
  }

  @Override
  public String getSdkPackage() {
    return "com.google.android.gms.ads";
  }

  @Override
  public String getFormat() {
    return "reward_interstitial";
  }

  @Override
  public String getUniqueId() {
    return uniqueId;
  }

  /**
   * The callback must be stored before show is called, because the dismiss and failure paths read
   * it. It receives true only if the reward was earned before dismissal.
   */
  @Override
  public void showSplash(Activity activity,
      Function1<? super Boolean, Unit> closeCallback) {
    Intrinsics.checkNotNullParameter(activity       , "activity");
    Intrinsics.checkNotNullParameter(closeCallback, "closeCallback");
    this.closeCallback = closeCallback;
    showAd(activity);
  }

  @Override
  public String getActionText() {
    return "";
  }

  @Override
  public String getCallToAction() {
    return "";
  }

  @Override
  public Object getRawAd() {
    return rewardedAd;
  }

  /**
   * The reward listener only marks the ad as rewarded; the outcome is delivered later, on
   * dismissal.
   */
  public final void showAd(Activity activity) {
    rewardedAd.show(activity, (rewardItem) -> {
      AdmobRewardInterstitialAd self = this;
      Intrinsics.checkNotNullParameter(self, "this$0");
      Intrinsics.checkNotNullParameter(rewardItem, "it");
      AdLogger.logLong("AdmobRewardInterstitial", "onUserEarnedReward: ");
      self.rewarded = true;
    });
  }

  /**
   * Clearing the field after the call makes the callback fire at most once per showSplash, even if
   * both the close and failure paths run. With no stored callback it does nothing.
   */
  public final void invokeCloseCallback(boolean rewarded) {
    Function1<? super Boolean, Unit> callback = closeCallback;
    if (callback != null) {
      callback.invoke(rewarded);
    }
    closeCallback = null;
  }

  /**
   * Hands the reward result to the caller first, then passes the same flag to the load listener
   * through onAdReady.
   */
  public final void onRewardClosed() {
    invokeCloseCallback(rewarded);
    listener.onAdReady(this, rewarded);
  }

  /**
   * A failed show always reports false and, unlike a dismissal, does not notify the load listener.
   */
  public final void onShowFailed() {
    invokeCloseCallback(false);
  }
}
