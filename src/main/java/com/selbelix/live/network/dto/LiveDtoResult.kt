package com.selbelix.live.network.dto

import com.google.gson.annotations.SerializedName

//直播
data class LiveDtoResult(
    @SerializedName("channel_id")
    val channelId: String,
    @SerializedName("live_id")
    val liveId: String
)
