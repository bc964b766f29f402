/*
 * Gson model carrying the integer total_like value from a JSON reply.
 */
package com.selbelix.live.network.dto

import com.google.gson.annotations.SerializedName

data class LikeLiveResult(
    @SerializedName("total_like")
    val totalLike: Int
)
