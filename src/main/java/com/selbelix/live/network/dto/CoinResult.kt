/*
 * Wraps a CoinEntity under the JSON key "coin" for Gson parsing.
 */
package com.selbelix.live.network.dto

import com.google.gson.annotations.SerializedName

data class CoinResult(
    @SerializedName("coin")
    val coin: CoinEntity
)
