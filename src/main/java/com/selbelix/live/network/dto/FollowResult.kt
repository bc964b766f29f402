/*
 * Gson model holding one integer read from the JSON key "count".
 */
package com.selbelix.live.network.dto

import com.google.gson.annotations.SerializedName

data class FollowResult(
    @SerializedName("count")
    val count: Int
)
