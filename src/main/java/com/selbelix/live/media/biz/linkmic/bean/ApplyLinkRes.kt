/*
 * Holds the JSON reply to a link request, keyed by snake_case names; leftPoint and leftCoin
 * default to 0.
 */
package com.selbelix.live.media.biz.linkmic.bean

import com.google.gson.annotations.SerializedName

data class ApplyLinkRes(
  @SerializedName("channel_id")
  val channelId: String,
  @SerializedName("live_id")
  val liveId: String,
  @SerializedName("apply_id")
  val applyId: String,
  @SerializedName("left_point")
  val leftPoint: Int = 0,
  @SerializedName("left_coin")
  val leftCoin: Int = 0
)
