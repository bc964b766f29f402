/*
 * Holds one status integer decoded from the "status" key; isOpen is true only for 1, so 0 or any
 * other value reads as closed.
 */
package com.selbelix.live.play.dua.pojo;

import com.google.gson.annotations.SerializedName;

import rtm.model.MessageBase;

import java.io.Serializable;

public final class DuaStatus extends MessageBase implements Serializable {

    @SerializedName("status")
    private final int status;

    public DuaStatus(int status) {
        super();
        this.status = status;
    }

    public final int getStatus() {
        return this.status;
    }

    public final boolean isOpen() {
        return this.status == 1;
    }
}
