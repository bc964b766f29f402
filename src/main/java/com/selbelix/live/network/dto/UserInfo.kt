/*
 * Gson maps a user payload and nests its userInfo object as UserInfoX.
 */
package com.selbelix.live.network.dto

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so absent keys keep those defaults; only actionData can be null.
 */
data class UserInfo(
    @SerializedName("access_at")
    val accessAt: Long = 0L,
    @SerializedName("actionData")
    val actionData: ActionData? = null,
    @SerializedName("invite_code")
    val inviteCode: String = "",
    @SerializedName("userInfo")
    val userInfo: UserInfoX = UserInfoX()
)
