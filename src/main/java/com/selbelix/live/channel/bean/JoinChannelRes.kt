/*
 * Gson-mapped result of joining a live channel: the channel's identity, live status, audience
 * counts, stream URL, streamer, link-mic users, tokens and link-apply prices. Every parameter has
 * a default, so Kotlin generates a no-arg constructor and Gson keeps these defaults for keys that
 * are absent. The helper methods read only status and streamer.
 */
package com.selbelix.live.channel.bean

import com.google.gson.annotations.SerializedName

data class JoinChannelRes(
    @SerializedName("uid")
    val uid: String = "",
    @SerializedName("channel_id")
    val channelId: String = "",
    @SerializedName("channel_name")
    val channelName: String = "",
    @SerializedName("live_id")
    var liveId: String = "",
    @SerializedName("status")
    var status: Int = STATUS_READY,
    @SerializedName("viewer_cnt")
    val viewerCnt: Int = 0,
    @SerializedName("like_cnt")
    val likeCnt: Int = 0,
    @SerializedName("live_url")
    var liveUrl: String = "",
    @SerializedName("last_live_end_time")
    val lastLiveEndTime: Long = 0,
    @SerializedName("next_live_start_time")
    val nextLiveStartTime: Long = 0,
    @SerializedName("living")
    val living: Boolean = false,
    @SerializedName("streamer")
    val streamer: User = User(),
    @SerializedName("linker")
    val linkers: MutableList<User> = mutableListOf(),
    @SerializedName("token")
    val token: Tokens = Tokens(),
    @SerializedName("start_at")
    val startAt: Long = 0,
    //申请连麦参数-积分
    @SerializedName("apply_link_point")
    var applyLinkPoint: Int = 0,
    //申请连麦参数-币
    @SerializedName("apply_link_coin")
    var applyLinkCoin: Int = 0
) {
    /**
     * True only for status 2; READY (0) counts as neither living nor ended.
     */
    fun isBroadcasterLiving(): Boolean = status == STATUS_LIVING

    // -1 marks a live that ended abnormally
    fun isEndOrOffline(): Boolean = status == -1 || status == STATUS_LIVE_END || status == STATUS_PREVIEW

    /**
     * Compares against streamer.uid, which stays "0" when no streamer object was sent.
     */
    fun isStreamer(uid: String): Boolean = uid == streamer.uid


    /**
     * Status is a plain Int, so any value other than these constants and -1 satisfies neither
     * status helper.
     */
    companion object {
        const val STATUS_READY = 0 // 准备中
        const val STATUS_PREVIEW = 1 // 预告
        const val STATUS_LIVING = 2 // 直播中
        const val STATUS_LIVE_END = 3 // 直播结束
    }
}
