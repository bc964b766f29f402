/*
 * Immutable payload naming the live and channel of a kicked response, which Gson fills from the
 * snake_case JSON keys.
 */
package com.selbelix.live.network.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of a kicked response.
 */
public final class KickedResponseData {

    /**
     * Gson reads these two fields from "live_id" and "channel_id", not from their Java names.
     */
    @SerializedName("live_id")
    private final String liveId;

    @SerializedName("channel_id")
    private final String channelId;

    public KickedResponseData(String liveId, String channelId) {
        this.liveId = liveId;
        this.channelId = channelId;
    }

    public final String getChannelId() {
        return channelId;
    }

    public final String getLiveId() {
        return liveId;
    }
}
