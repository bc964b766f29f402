/*
 * Gson maps one viewer entry: uid, name, avatar, gender and a Long ts.
 */
package com.selbelix.live.network.dto

import com.google.gson.annotations.SerializedName

/**
 * No parameter has a default, so every key should be present in the JSON.
 */
data class ViewerDtoResult(
    @SerializedName("uid")
    val uid: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("gender")
    val gender: String,
    @SerializedName("ts")
    val ts: Long
)
