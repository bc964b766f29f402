/*
 * Passes rewarded-ad SDK events for one PangleRewardAd to the right place. Show and click events
 * go straight to the load listener. Dismissal, reward and reward failure go to the wrapper, which
 * keeps the reward flag and invokes the close callback.
 */
package adapter.pangle.rewardad;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;

import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.request.AdLogger;

public final class RewardAdInteractionListener implements PAGRewardedAdInteractionListener {

    public final AdLoader2.AdLoadListener listener;
    public final PangleRewardAd rewardAd;

    public RewardAdInteractionListener(AdLoader2.AdLoadListener listener, PangleRewardAd rewardAd) {
        this.listener = listener;
        this.rewardAd = rewardAd;
    }


    @Override
    public void onAdShowed() {
        AdLogger.logLong("PangleRewardAdapter", "onAdShow: ");
        // The show event is reported through the listener's onAdClosed method.
        listener.onAdClosed(rewardAd);

    }

    @Override
    public void onAdClicked() {
        AdLogger.logLong("PangleRewardAdapter", "onAdVideoBarClick:");
        listener.onAdClicked(rewardAd);

    }

    @Override
    public void onAdDismissed() {
        AdLogger.logLong("PangleRewardAdapter", "onAdClose: ");
        // notifyClosed reads the rewarded flag, so a reward that arrived before the dismissal is
        // reported as true.
        rewardAd.notifyClosed();

    }

    @Override
    public void onUserEarnedReward(PAGRewardItem rewardItem) {
        AdLogger.logLong("PangleRewardAdapter", "onRewardVerify:");
        rewardAd.markRewarded();

    }

    @Override
    public void onUserEarnedRewardFail(int code, String message) {
        AdLogger.logLong("PangleRewardAdapter", "onVideoError:");
        // The failure code and message are not forwarded; the wrapper only invokes the close
        // callback with false.
        rewardAd.onRewardFailed();

    }

}
