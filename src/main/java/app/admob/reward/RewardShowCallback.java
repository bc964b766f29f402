/*
 * Relays the full-screen events of one rewarded ad. Clicks and shows go straight to the listener,
 * while dismissal and show failure go through the wrapper, which settles the close callback and
 * the reward flag.
 */
package app.admob.reward;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import kotlin.jvm.internal.Intrinsics;

import app.ad.mediator.request.AdLogger;
import app.ad.mediator.model.AdLoader2.AdLoadListener;
import app.ad.autoclose.AdShowReporter;

public final class RewardShowCallback extends FullScreenContentCallback {

    public final AdmobRewardAd rewardAd;
    public final AdLoadListener listener;

    public RewardShowCallback(AdmobRewardAd rewardAd, AdLoadListener listener) {

        this.rewardAd = rewardAd;
        this.listener = listener;
    }

    /**
     * Called when ad is clicked.
     */
    @Override
    public void onAdClicked() {
        AdLogger.logLong("AdmobRewardAdAdapter", "onAdClicked: ");
        listener.onAdClicked(rewardAd);
    }


    /**
     * Called when ad is dismissed.
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        AdLogger.logLong("AdmobRewardAdAdapter", "onAdDismissedFullScreenContent: ");
        // The wrapper decides the reward from its flag and notifies the listener itself.
        rewardAd.notifyDismissed();
    }

    /**
     * Called when ad fails to show.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {

        Intrinsics.checkNotNullParameter(error, "error");
        AdLogger.logLong("AdmobRewardAdAdapter", Intrinsics.stringPlus("onAdFailedToShowFullScreenContent: ", error));


        // The failure is reported under the wrapper's format, "reward", before the close callback
        // runs with false.
        AdShowReporter.INSTANCE.reportShowFailure(rewardAd.getFormat(), error);

        rewardAd.notifyShowFailed();
    }

    /**
     * Called when ad is shown.
     */
    @Override
    public void onAdShowedFullScreenContent() {
        AdLogger.logLong("AdmobRewardAdAdapter", "onAdShowedFullScreenContent: ");

        // A successful show is reported to the listener as onAdClosed.
        listener.onAdClosed(rewardAd);
    }
}
