/*
 * Holds the JSON reply to a reconfirm call: an agora Token, result, err_code and remaining point
 * and coin balances.
 */
package com.selbelix.live.media.biz.linkmic.bean

import com.google.gson.annotations.SerializedName

data class ReconfirmRes(
  @SerializedName("agora")
  val agora: Token,
  @SerializedName("result")
  var result: Int = 1,
  @SerializedName("err_code")
  var errorCode: Int = 0,
  @SerializedName("left_point")
  var leftPoint: Int = 0,
  @SerializedName("left_coin")
  var leftCoin: Int = 0
)
