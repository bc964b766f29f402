/*
 * Carries a ranked list of TopUser entries, each with name, uid, avatar and an integer count,
 * bound by Gson to the JSON keys list, name, uid, avatar and count.
 */
package com.selbelix.live.rtm.pojo;

import com.google.gson.annotations.SerializedName;

import rtm.model.MessageBase;

import java.io.Serializable;
import java.util.List;

public final class Top3Message extends MessageBase implements Serializable {
    /**
     * The list reference is stored and returned as given, not copied, so changes made through the
     * caller's list or through getList are shared. A null list passes through unchanged.
     */
    @SerializedName(value = "list")
    private final List<Top3Message.TopUser> list;


    public Top3Message(List<Top3Message.TopUser> list) {
        this.list = list;
    }

    public final List<Top3Message.TopUser> getList() {
        return this.list;
    }

    /**
     * One ranked entry. uid is kept as a String, and count is an integer whose meaning this class
     * does not define.
     */
    public static final class TopUser implements Serializable {
        @SerializedName(value = "name")
        private final String name;
        @SerializedName(value = "uid")
        private final String uid;
        @SerializedName(value = "avatar")
        private final String avatar;
        @SerializedName(value = "count")
        private final int count;

        public TopUser(String name
                , String uid
                , String avatar
                , int count) {
            this.name = name;
            this.uid = uid;
            this.avatar = avatar;
            this.count = count;
        }

        public final String getAvatar() {
            return this.avatar;
        }

        public final int getCount() {
            return this.count;
        }

        public final String getName() {
            return this.name;
        }

        public final String getUid() {
            return this.uid;
        }
    }
}
