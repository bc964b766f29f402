/*
 * Immutable message carrying one system text string under the JSON key msg. Its Companion factory
 * fills that text from a string resource.
 */
package com.selbelix.live.rtm.pojo;

import android.content.Context;

import com.selbelix.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import rtm.model.MessageBase;

public final class SystemMessage extends MessageBase implements Serializable {
    @SerializedName(value = "msg")
    private final String msg;


    public SystemMessage(String msg){
        this.msg = msg;
    }

    public final String getMsg() {
        return msg;
    }

    public static final class Companion {
        /**
         * Resolves the string resource liveroom_comment_default_sys through the given context, so
         * the text follows the app's current locale; a null context throws NullPointerException.
         */
        public final SystemMessage create(Context context) {
            String strval = context.getString(R.string.liveroom_comment_default_sys);
            return new SystemMessage(strval);
        }
    }

    public static final Companion Companion = new Companion();
}
