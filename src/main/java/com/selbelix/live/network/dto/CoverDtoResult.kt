/*
 * Gson model pairing a numeric cover id with its url string.
 */
package com.selbelix.live.network.dto

import com.google.gson.annotations.SerializedName

data class CoverDtoResult(
    @SerializedName("id")
    val id: Int,
    @SerializedName("url")
    val url: String
)
