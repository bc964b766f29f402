/*
 * Gson fills the nested user profile held by UserInfo, mapping snake_case keys such as avatar_url
 * and identity_type to camelCase fields.
 */
package com.selbelix.live.network.dto

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor; keys absent from the JSON
 * then stay at empty strings, zeros, or "0" for uid. id is an Int while uid is a String, and
 * birthday, ctime and utime are kept as raw Long values with no conversion here.
 */
data class UserInfoX(
    @SerializedName("avatar_url")
    val avatarUrl: String = "",
    @SerializedName("birthday")
    val birthday: Long = 0L,
    @SerializedName("ctime")
    val ctime: Long = 0L,
    @SerializedName("did")
    val did: String = "",
    @SerializedName("extends")
    val extends: String = "",
    @SerializedName("gender")
    val gender: String = "",
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("identity")
    val identity: String = "",
    @SerializedName("identity_type")
    val identityType: String = "",
    @SerializedName("level")
    val level: String = "",
    @SerializedName("nickname")
    val nickname: String = "",
    @SerializedName("phone")
    val phone: String = "",
    @SerializedName("sexual")
    val sexual: String = "",
    @SerializedName("status")
    val status: String = "",
    @SerializedName("token")
    val token: String = "",
    @SerializedName("uid")
    val uid: String = "0",
    @SerializedName("utime")
    val utime: Long = 0L,
    @SerializedName("utype")
    val utype: String = ""
)
