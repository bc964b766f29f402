/*
 * Rewarded ad shown in an activity, running the callback when the reward is earned.
 */
package app.ad.mediator.provider;

import android.app.Activity;

public interface RewardAd2 extends Ad2 {
    void showReward(Activity activity, Runnable onEarned);
}
