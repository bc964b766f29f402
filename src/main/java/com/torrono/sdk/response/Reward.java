package com.torrono.sdk.response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** Reward terms: seconds to watch and the address told of the reward. */
public class Reward implements Serializable {
    @SerializedName("reward_notify_url") public String reward_notify_url = "";
    @SerializedName("remain_sec") public int remain_sec;
}
