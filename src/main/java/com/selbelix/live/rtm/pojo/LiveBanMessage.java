/*
 * Immutable message carrying one integer reason code, read by Gson from the JSON key reason; no
 * reason values are defined here.
 */
package com.selbelix.live.rtm.pojo;

import com.google.gson.annotations.SerializedName;

import rtm.model.MessageBase;

import java.io.Serializable;

public final class LiveBanMessage extends MessageBase implements Serializable {
    @SerializedName(value = "reason")
    private final int reason;

    public LiveBanMessage(int reason){
        this.reason = reason;
    }

    public final int getReason() {
        return reason;
    }
}
