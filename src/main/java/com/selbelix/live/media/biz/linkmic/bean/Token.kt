/*
 * Pairs an agora token string with its expire_at value.
 */
package com.selbelix.live.media.biz.linkmic.bean

import com.google.gson.annotations.SerializedName

data class Token(
  @SerializedName("token")
  val token: String = "",
  @SerializedName("expire_at")
  val expireAt: Long = 0
)
