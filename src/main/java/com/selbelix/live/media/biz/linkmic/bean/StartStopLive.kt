/*
 * Carries a live start or stop message as a Serializable MessageBase. Its status holds
 * STATUS_START (1) or STATUS_STOP (2), with 0 as the default, and endTime defaults to 0.
 */
package com.selbelix.live.media.biz.linkmic.bean

import rtm.model.MessageBase
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StartStopLive(
  @SerializedName("live_url")
  val liveUrl: String = "",
  @SerializedName("status")
  val status: Int = 0,
  @SerializedName("live_id")
  var liveId: String = "",
  @SerializedName("user")
  val user: User = User(),
  @SerializedName("end_time")
  val endTime: Long = 0
) : MessageBase(), Serializable {

  companion object {
    const val STATUS_START = 1
    const val STATUS_STOP = 2
  }
}
