// Stand-in of Huawei HMS Ads SDK: a reward.
package com.huawei.hms.ads.reward;

public interface Reward {
    String getName();
    int getAmount();
}
