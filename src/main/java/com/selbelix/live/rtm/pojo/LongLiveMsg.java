/*
 * Immutable message holding one integer, hour, mapped by Gson to the JSON key of the same name and
 * exposed through a getter.
 */
package com.selbelix.live.rtm.pojo;

import com.google.gson.annotations.SerializedName;

import rtm.model.MessageBase;

import java.io.Serializable;

public final class LongLiveMsg extends MessageBase implements Serializable {
    @SerializedName(value = "hour")
    private final int hour;

    public LongLiveMsg(int hour){
        this.hour = hour;
    }

    public final int getHour() {
        return this.hour;
    }
}
