/*
 * Carries one chat comment in a live room: the sending User and a nested MsgObj holding the text
 * and an integer type. Gson reads and writes them under the JSON keys sender, msg, text and type.
 * All values are fixed at construction and only read back through getters.
 */
package com.selbelix.live.rtm.pojo;

import com.google.gson.annotations.SerializedName;

import rtm.model.MessageBase;

import java.io.Serializable;

public final class CommentMessage extends MessageBase {
    @SerializedName(value = "sender")
    private final User sender;
    @SerializedName(value = "msg")
    private final MsgObj msg;

    public CommentMessage(User sender , MsgObj msg){
        this.sender = sender;
        this.msg = msg;
    }

    public final MsgObj getMsg() {
        return msg;
    }

    public final User getSender() {
        return sender;
    }

    public static final class MsgObj implements Serializable {
        @SerializedName(value = "text")
        private final String text;

        /**
         * No values for type are defined in this class; it is passed through as received.
         */
        @SerializedName(value = "type")
        private final int type;

        public MsgObj(String text , int type) {
            this.text = text;
            this.type = type;
        }

        public final String getText() {
            return text;
        }

        public final int getType() {
            return type;
        }
    }

}
