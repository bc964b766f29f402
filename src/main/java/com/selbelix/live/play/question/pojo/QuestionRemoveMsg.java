/*
 * Carries a uid and a ctime value as a message body, mapped from Gson keys of the same names.
 */
package com.selbelix.live.play.question.pojo;

import com.google.gson.annotations.SerializedName;

import rtm.model.MessageBase;

import java.io.Serializable;

public final class QuestionRemoveMsg extends MessageBase implements Serializable {

    @SerializedName("ctime")
    private final long ctime;
    @SerializedName("uid")
    private final String uid;

    /**
     * Takes uid first and then ctime, the reverse order of DuaRemoveMsg.
     */
    public QuestionRemoveMsg(String uid, long ctime) {
        super();
        this.uid = uid;
        this.ctime = ctime;
    }

    public final long getCtime() {
        return this.ctime;
    }

    public final String getUid() {
        return this.uid;
    }
}
