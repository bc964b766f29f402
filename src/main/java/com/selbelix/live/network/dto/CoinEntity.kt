/*
 * Gson model of a coin balance and its frozen part, both Long.
 */
package com.selbelix.live.network.dto

import com.google.gson.annotations.SerializedName

data class CoinEntity(
    @SerializedName("balance")
    val balance: Long,
    @SerializedName("freeze_balance")
    val freezed: Long
)
