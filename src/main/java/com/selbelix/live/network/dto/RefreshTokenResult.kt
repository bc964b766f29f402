/*
 * Gson fills this token response, putting the JSON key expire_at into expire as an unparsed
 * string.
 */
package com.selbelix.live.network.dto

import com.google.gson.annotations.SerializedName

data class RefreshTokenResult(
    @SerializedName("type")
    val type: String,
    @SerializedName("token")
    val token: String,
    @SerializedName("expire_at")
    val expire: String
)
