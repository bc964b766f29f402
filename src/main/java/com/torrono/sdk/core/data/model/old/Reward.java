package com.torrono.sdk.core.data.model.old;

import java.io.Serializable;

/** Reward of a rewarded ad: the url told when it is earned and the seconds to watch. */
public class Reward implements Serializable {
    public String reward_notify_url = "";
    public int remain_sec;
}
