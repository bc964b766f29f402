// Stand-in of Huawei HMS Ads SDK: reward show listener.
package com.huawei.hms.ads.reward;

public abstract class RewardAdStatusListener {
    public void onRewardAdClosed() {}
    public void onRewardAdFailedToShow(int errorCode) {}
    public void onRewardAdOpened() {}
    public void onRewarded(Reward reward) {}
}
