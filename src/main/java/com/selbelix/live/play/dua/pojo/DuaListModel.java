/*
 * Wraps one JSON list response: the items, the last_key and list_ver strings, and a status value.
 * isOpen treats the status as on only when it equals 1; any other value means closed, including
 * the 0 left when the key is absent.
 */
package com.selbelix.live.play.dua.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class DuaListModel {

    @SerializedName("items")
    private final List<DuaInfo> items;
    @SerializedName("last_key")
    private final String lastKey;
    @SerializedName("list_ver")
    private final String listVer;
    @SerializedName("streamer_dua_status")
    private final int status;

    public DuaListModel(String lastKey, String listVer, int status, List<DuaInfo> items) {
        super();
        this.lastKey = lastKey;
        this.listVer = listVer;
        this.status = status;
        this.items = items;
    }

    /**
     * Returned as stored, without a copy, so it is null if the items key was absent.
     */
    public final List<DuaInfo> getItems() {
        return this.items;
    }

    public final String getLastKey() {
        return this.lastKey;
    }

    public final String getListVer() {
        return this.listVer;
    }

    public final int getStatus() {
        return this.status;
    }

    public final boolean isOpen() {
        return this.status == 1;
    }
}
