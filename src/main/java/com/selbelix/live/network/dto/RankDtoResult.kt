/*
 * Gson model of one ranked user; count arrives as a string, not a number.
 */
package com.selbelix.live.network.dto

import com.google.gson.annotations.SerializedName

data class RankDtoResult(
    @SerializedName("uid")
    val uid: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("count")
    val count: String,
)
