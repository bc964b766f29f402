/*
 * Minimal user profile read from JSON; uid defaults to "0" rather than empty, and isStreamer
 * compares against it.
 */
package com.selbelix.live.channel.bean

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("uid")
    val uid: String = "0",
    @SerializedName("avatar")
    var avatar: String = "",
    @SerializedName("name")
    var name: String = ""
)
