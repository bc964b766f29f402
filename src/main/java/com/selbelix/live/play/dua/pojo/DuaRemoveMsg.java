/*
 * Carries a ctime value and a uid as a message body, mapped from Gson keys of the same names.
 */
package com.selbelix.live.play.dua.pojo;

import com.google.gson.annotations.SerializedName;

import rtm.model.MessageBase;

import java.io.Serializable;

public final class DuaRemoveMsg extends MessageBase implements Serializable {

    @SerializedName("ctime")
    private final long ctime;
    @SerializedName("uid")
    private final String uid;

    /**
     * Takes ctime first and then uid, the reverse order of QuestionRemoveMsg.
     */
    public DuaRemoveMsg(long ctime, String uid) {
        super();
        this.ctime = ctime;
        this.uid = uid;
    }

    public final long getCtime() {
        return this.ctime;
    }

    public final String getUid() {
        return this.uid;
    }
}
