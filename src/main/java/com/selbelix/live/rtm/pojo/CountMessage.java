/*
 * Immutable pair of integers, count and target, sent as a room message and mapped by Gson to JSON
 * keys of the same names; nothing here relates the two values.
 */
package com.selbelix.live.rtm.pojo;

import com.google.gson.annotations.SerializedName;

import rtm.model.MessageBase;

import java.io.Serializable;

public final class CountMessage extends MessageBase implements Serializable {
    @SerializedName(value = "count")
    private final int count;

    @SerializedName(value = "target")
    private final int target;

    public CountMessage(int count , int target) {
        this.count = count;
        this.target = target;
    }

    public final int getCount() {
        return this.count;
    }

    public final int getTarget() {
        return target;
    }
}
