package com.selbelix.live.network.dto

import com.google.gson.annotations.SerializedName

//关闭直播
data class CloseLiveDtoResult(
    @SerializedName("channel_id")
    val channelId: String,
    @SerializedName("live_id")
    val liveId: String,
    @SerializedName("times")
    val times: String,
    @SerializedName("live_duration")
    val liveDuration: Int,
    @SerializedName("total_viewer_cnt")
    val totalViewerCnt: Int,
    @SerializedName("incr_fans")
    val incrFans: Int,
    @SerializedName("reward")
    val reward: Int,
    @SerializedName("payed_cnt")
    val payed_cnt: Int,
    @SerializedName("msg_cnt")
    val msgCnt: Int,
    @SerializedName("like_cnt")
    val likeCnt: Int,
    @SerializedName("viewers_highest")
    val viewersHighest: Int,
    @SerializedName("mike_amount")
    val mikeAmount: Int,
    @SerializedName("mike_time")
    val mikeTime: Int,
    @SerializedName("recite_dua_cnt")
    val reciteDuaCnt: Int,
    @SerializedName("question_cnt")
    val questionCnt: Int
)
