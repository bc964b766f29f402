/*
 * Loads AdMob rewarded interstitial ads for the mediator and routes the SDK's load and full-screen
 * events back to its listener. load first asks an optional InterceptChecker from the
 * ServiceLocator whether loading is blocked; if not, it requests the ad unit with a default
 * AdRequest. On success the SDK ad is wrapped in AdmobRewardInterstitialAd and handed to the
 * listener. The ad then gets a show callback that forwards clicks, dismissal and show failures to
 * that wrapper and listener.
 */
package app.admob.rewardinterstitial;

import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import app.admob.request.InterceptChecker;
import app.ad.autoclose.AdShowReporter;
import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdRequest2;
import app.ad.mediator.request.AdLogger;
import app.core.base.ServiceLocator;

public final class AdmobRewardInterstitialLoader implements AdLoader2 {
  @Override
  public void load(Context context, AdRequest2 requestInfo, AdLoadListener listener) {
    Intrinsics.checkNotNullParameter(context    , "context");
    Intrinsics.checkNotNullParameter(requestInfo, "requestInfo");
    Intrinsics.checkNotNullParameter(listener   , "listener");
    InterceptChecker checker =
        ServiceLocator.<InterceptChecker>get(InterceptChecker.class);
    // An absent checker means no interception. A blocked load reports error code 15, then calls
    // onError with the request type, and no SDK request is made.
    if (checker != null && checker.isIntercepted()) {
      listener.onAdError(15, "ad intercepted");
      listener.onError(requestInfo.getType());
      return;
    }
    AdmobLoadCallback callback = new AdmobLoadCallback(listener, requestInfo);
    // The request carries no extras or targeting; only the unit id from the request info selects
    // the ad.
    AdRequest.Builder builder = new AdRequest.Builder();
    AdRequest adRequest = builder.build();
    RewardedInterstitialAd.load(context, requestInfo.getUnitId(), adRequest, callback);
  }

  /**
   * Holds the listener and request info for one load call, so each load gets its own callback.
   */
  private static final class AdmobLoadCallback extends RewardedInterstitialAdLoadCallback {
    private final AdLoadListener listener;
    private final AdRequest2 requestInfo;

    AdmobLoadCallback(AdLoadListener listener, AdRequest2 requestInfo) {
      super();
      this.listener = listener;
      this.requestInfo = requestInfo;
    }

    @Override
    public void onAdLoaded(RewardedInterstitialAd ad) {
      Intrinsics.checkNotNullParameter(ad, "ad");
      AdLogger.logLong("AdmobRewardInterstitialAdapter", "onAdLoaded: ");
      // The request's loader becomes the wrapper's config holder, which supplies headers for
      // getStatus.
      AdmobRewardInterstitialAd rewardAd =
          new AdmobRewardInterstitialAd(ad, listener, requestInfo.getLoader());
      // The listener receives a one-element list holding the wrapper.
      listener.onAdsLoaded(CollectionsKt.listOf(rewardAd));
      // Without this callback, dismissal and show failures would never reach the wrapper, so the
      // splash close callback would not fire.
      ad.setFullScreenContentCallback(new AdmobShowCallback(rewardAd, listener));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
      Intrinsics.checkNotNullParameter(loadAdError, "loadAdError");
      AdLogger.logLong("AdmobRewardInterstitialAdapter",
          Intrinsics.stringPlus("onAdFailedToLoad: ", loadAdError));
      // Load failures pass the SDK's code and message straight through, and no wrapper is created.
      listener.onAdError(loadAdError.getCode(), loadAdError.getMessage());
    }

    /**
     * Ties one shown ad to its wrapper and to the load listener.
     */
    private static final class AdmobShowCallback extends FullScreenContentCallback {
      private final AdLoadListener showListener;
      private final AdmobRewardInterstitialAd ownerAd;

      AdmobShowCallback(AdmobRewardInterstitialAd ownerAd, AdLoadListener showListener) {
        super();
        this.ownerAd = ownerAd;
        this.showListener = showListener;
      }

      @Override
      public void onAdClicked() {
        AdLogger.logLong("AdmobRewardInterstitialAdapter", "onAdClicked: ");
        showListener.onAdClicked(ownerAd);
      }

      /**
       * Dismissal is where the reward outcome is delivered, through the wrapper's onRewardClosed.
       */
      @Override
      public void onAdDismissedFullScreenContent() {
        AdLogger.logLong("AdmobRewardInterstitialAdapter", "onAdDismissedFullScreenContent: ");
        ownerAd.onRewardClosed();
      }

      /**
       * A show failure is recorded as an analytics event with the format reward_interstitial
       * before the wrapper resolves its close callback with false.
       */
      @Override
      public void onAdFailedToShowFullScreenContent(AdError error) {
        Intrinsics.checkNotNullParameter(error, "error");
        AdLogger.logLong("AdmobRewardInterstitialAdapter",
            Intrinsics.stringPlus("onAdFailedToShowFullScreenContent: ", error));
        AdShowReporter.INSTANCE.reportShowFailure(ownerAd.getFormat(), error);
        ownerAd.onShowFailed();
      }

      @Override
      public void onAdShowedFullScreenContent() {
        AdLogger.logLong("AdmobRewardInterstitialAdapter", "onAdShowedFullScreenContent: ");
        showListener.onAdClosed(ownerAd);
      }
    }
  }
}
