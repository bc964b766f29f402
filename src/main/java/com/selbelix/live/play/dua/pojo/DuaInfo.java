/*
 * Holds one entry as Gson maps it from JSON, with each field bound to a snake_case key through
 * SerializedName. Every field except the read flag is final and set once by the constructor. The
 * read flag is local state that callers change with setRead. isGold turns the numeric level into a
 * yes-or-no test against LEVEL_GOLD.
 */
package com.selbelix.live.play.dua.pojo;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DuaInfo {

    public static final Companion Companion = new Companion(null);
    public static final int LEVEL_GOLD = 1;
    public static final int LEVEL_NORMAL = 0;
    @SerializedName("avatar_url")
    private final String avatar;
    @SerializedName("ctime")
    private final long ct;
    @SerializedName("id")
    private final String id;
    @SerializedName("dua_level")
    private final int level;
    @SerializedName("content")
    private final String msg;
    @SerializedName("name")
    private final String name;
    /**
     * The "read" key fills this count; it has no link to the isRead flag below.
     */
    @SerializedName("read")
    private final int readCount;
    /**
     * It has no annotation, so Gson uses the name isRead. It starts false, and only setRead
     * changes it after construction.
     */
    private boolean isRead;
    @SerializedName("uid")
    private final String uid;

    public DuaInfo(String id, String name, String uid, String avatar, int level,
        String msg, int readCount, long ct) {
        super();
        this.id = id;
        this.name = name;
        this.uid = uid;
        this.avatar = avatar;
        this.level = level;
        this.msg = msg;
        this.readCount = readCount;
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

    public final int getLevel() {
        return this.level;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final String getName() {
        return this.name;
    }

    public final int getReadCount() {
        return this.readCount;
    }

    public final String getUid() {
        return this.uid;
    }

    /**
     * Only level 1 counts as gold; 0, negative and unknown levels all return false.
     */
    public final boolean isGold() {
        return this.level == 1;
    }

    public final boolean isRead() {
        return this.isRead;
    }

    public final void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
