/*
 * Describes one question entry mapped from JSON by Gson. Each final field is bound to a snake_case
 * key and set once by the constructor. isAnonymous tests the anonymous_status value against
 * STATUS_ANONYMOUS. isSelf compares the entry's uid with the uid of the user that UserManager
 * reports as current, so its answer can change when that user changes even though the entry does
 * not.
 */
package com.selbelix.live.play.question.pojo;

import com.selbelix.live.network.dto.UserInfo;
import com.selbelix.live.network.dto.UserInfoX;
import com.google.gson.annotations.SerializedName;

import app.ui.livedata.UserManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class QuestionInfo {

    public static final Companion Companion = new Companion(null);
    public static final int STATUS_ANONYMOUS = 1;
    public static final int STATUS_NORMAL = 0;
    @SerializedName("avatar_url")
    private final String avatar;
    @SerializedName("ctime")
    private final long ct;
    @SerializedName("id")
    private final String id;
    @SerializedName("content")
    private final String msg;
    @SerializedName("name")
    private final String name;
    @SerializedName("anonymous_status")
    private final int status;
    @SerializedName("uid")
    private final String uid;

    public QuestionInfo(String id, String name, String uid, String avatar,
        int status, String msg, long ct) {
        super();
        this.id = id;
        this.name = name;
        this.uid = uid;
        this.avatar = avatar;
        this.status = status;
        this.msg = msg;
        this.ct = ct;
    }

    public final String getAvatar() {
        return this.avatar;
    }

    public final long getCt() {
        return this.ct;
    }

    public final String getId() {
        return this.id;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final String getName() {
        return this.name;
    }

    public final int getStatus() {
        return this.status;
    }

    public final String getUid() {
        return this.uid;
    }

    /**
     * True only for 1; STATUS_NORMAL and any unknown value read as not anonymous.
     */
    public final boolean isAnonymous() {
        return this.status == 1;
    }

    public final boolean isSelf() {
        // Walks from the current user to its user info and then to the uid; a null at either step
        // leaves s null instead of throwing.
        String uid = this.uid;
        UserInfo currentUser = UserManager.INSTANCE.getCurrentUser();
        String s = null;
        if (currentUser != null) {
            UserInfoX userInfo = currentUser.getUserInfo();
            if (userInfo != null) {
                s = userInfo.getUid();
            }
        }
        // Null-safe equality: if both uids are null, as when no current user is set and the entry
        // has no uid, the result is true.
        return Intrinsics.areEqual(uid, s);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
