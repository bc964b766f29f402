/*
 * Identifies a user inside room messages by id, display name and avatar, bound by Gson to the keys
 * id, name and avatar.
 */
package com.selbelix.live.rtm.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class User implements Serializable {
    @SerializedName(value = "id")
    private final String id;

    /**
     * The only mutable field; setName can change the display name after construction, while id and
     * avatar stay fixed.
     */
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "avatar")
    private final String avatar;

    /**
     * Parameter order is name, avatar, id, not the field order; GiftMessage.Companion.create
     * passes them in this order.
     */
    public User(String name
            , String avatar
            , String id) {
        this.name = name;
        this.avatar = avatar;
        this.id = id;
    }

    public final String getAvatar() {
        return this.avatar;
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }


}
