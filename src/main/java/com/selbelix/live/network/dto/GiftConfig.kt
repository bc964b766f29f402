/*
 * Gson-mapped holder for the gift list read from the "gifts" key.
 */
package com.selbelix.live.network.dto

import com.selbelix.live.gift.bean.GiftInfo
import com.google.gson.annotations.SerializedName

data class GiftConfig(
    @SerializedName("gifts")
    val gifts: List<GiftInfo> // 礼物列表
)
