/*
 * Holds one status integer from the "status" key; isOpen is true only when it equals 1, so every
 * other value reads as closed.
 */
package com.selbelix.live.play.question.pojo;

import com.google.gson.annotations.SerializedName;

import rtm.model.MessageBase;

import java.io.Serializable;

public final class QuestionStatus extends MessageBase implements Serializable {

    @SerializedName("status")
    private final int status;

    public QuestionStatus(int status) {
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
