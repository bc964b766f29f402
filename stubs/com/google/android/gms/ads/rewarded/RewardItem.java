// Stand-in of Google Mobile Ads (AdMob) SDK: a reward.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();
    String getType();
}
