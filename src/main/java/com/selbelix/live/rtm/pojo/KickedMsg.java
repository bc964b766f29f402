/*
 * Notifies that a user was removed from a room. Only user is set by the constructor. The source
 * code and the server response data are attached afterwards through setters, so a receiver must
 * set them before readers rely on them.
 */
package com.selbelix.live.rtm.pojo;

import com.selbelix.live.network.dto.KickedResponseData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import rtm.model.MessageBase;

public final class KickedMsg extends MessageBase implements Serializable {
    @SerializedName(value = "user")
    private final User user;
    /**
     * Holds one of the FROM_ constants declared below. It stays 0, which is FROM_MSG, until
     * setFrom is called.
     */
    private int from;
    /**
     * Null until setKickedResponseData is called; getKickedResponseData returns null before then.
     */
    private KickedResponseData kickedResponseData;


    public KickedMsg(User user){
        this.user = user;
    }


    public final int getFrom() {
        return this.from;
    }

    public final KickedResponseData getKickedResponseData() {
        return this.kickedResponseData;
    }

    public final User getUser() {
        return this.user;
    }

    public final void setFrom(int from) {
        this.from = from;
    }


    public final void setKickedResponseData(KickedResponseData kickedResponseData) {
        this.kickedResponseData = kickedResponseData;
    }

    public static final class Companion {

    }

    public static final Companion Companion = new Companion();
    public static final int FROM_BAN = 2;
    public static final int FROM_KICKED = 1;
    public static final int FROM_MSG = 0;
}
