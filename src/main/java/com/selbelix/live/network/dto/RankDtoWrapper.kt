/*
 * Gson maps a rank response into a last_key string and a list of RankDtoResult items.
 */
package com.selbelix.live.network.dto

import com.google.gson.annotations.SerializedName

data class RankDtoWrapper(
    @SerializedName("last_key")
    val lastKey: String,
    @SerializedName("items")
    val items: List<RankDtoResult>
)
