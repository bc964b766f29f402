/*
 * Gson reads the left_coin and left_point keys into two Int fields.
 */
package com.selbelix.live.network.dto

import com.google.gson.annotations.SerializedName

data class SendGiftResult(
    @SerializedName("left_coin")
    val leftCoin: Int,
    @SerializedName("left_point")
    val leftPoint: Int
)
