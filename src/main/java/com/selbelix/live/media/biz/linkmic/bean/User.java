package com.selbelix.live.media.biz.linkmic.bean;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class User {

    @SerializedName("id")
    private final String uid;
    @SerializedName("name")
    private final String name;

    public User() {
        this(null, null, 3, null);
    }

    public User(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "uid");
        Intrinsics.checkNotNullParameter(str2, "name");
        uid = str;
        name = str2;
    }

    /**
     * Bit 0 of mask replaces uid with "0", and bit 1 replaces name with an empty string. The no-arg
     * constructor passes 3, so both defaults apply.
     */
    public User(String str, String str2, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? "0" : str, (mask & 2) != 0 ? "" : str2);
    }

    public final String getName() {
        return name;
    }

    public final String getUid() {
        return uid;
    }
}
