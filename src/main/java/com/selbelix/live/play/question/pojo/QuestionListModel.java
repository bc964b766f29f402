/*
 * Wraps a JSON list response of question entries, along with the last_key and list_ver strings and
 * the status read from streamer_question_status. It has no isOpen test, unlike DuaListModel, so
 * callers compare getStatus themselves.
 */
package com.selbelix.live.play.question.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class QuestionListModel {

    @SerializedName("items")
    private final List<QuestionInfo> items;
    @SerializedName("last_key")
    private final String lastKey;
    @SerializedName("list_ver")
    private final String listVer;
    @SerializedName("streamer_question_status")
    private final int status;

    public QuestionListModel(String lastKey, String listVer, int status,
        List<QuestionInfo> items) {
        super();
        this.lastKey = lastKey;
        this.listVer = listVer;
        this.status = status;
        this.items = items;
    }

    /**
     * Returned as stored, without a copy.
     */
    public final List<QuestionInfo> getItems() {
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
}
