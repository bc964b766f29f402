/*
 * Reports a user entering or leaving a room as an integer status, the User involved, an integer
 * role and a count. Gson binds each field to its JSON key, and the values are fixed once
 * constructed.
 */
package com.selbelix.live.rtm.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import rtm.model.MessageBase;

public final class EnterLeaveRoomMsg extends MessageBase implements Serializable {
    @SerializedName(value = "status")
    private final int status;
    @SerializedName(value = "user")
    private final User user;
    /**
     * The field is named quest but is bound to the JSON key role, so getQuest returns the role
     * value.
     */
    @SerializedName(value = "role")
    private final int quest;
    @SerializedName(value = "count")
    private final int count;

    public EnterLeaveRoomMsg(int status,User user,int quest,int count){
        this.status = status;
        this.user = user;
        this.quest = quest;
        this.count = count;
    }

    public final int getCount() {
        return this.count;
    }

    public final int getQuest() {
        return this.quest;
    }

    public final int getStatus() {
        return this.status;
    }

    public final User getUser() {
        return this.user;
    }

    /**
     * Empty holder class; it is reached only through the static Companion field below.
     */
    public static final class Companion {

    }

    public static final Companion Companion = new Companion();
    /**
     * USER_TYPE_GUEST is 0 and USER_TYPE_NORMAL is 1; nothing in this class reads them.
     */
    public static final int USER_TYPE_GUEST = 0;
    public static final int USER_TYPE_NORMAL = 1;

}
