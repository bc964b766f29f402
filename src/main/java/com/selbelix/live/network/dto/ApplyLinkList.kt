/*
 * Holds applications from one response in two lists, start and other, plus a lastKey string.
 */
package com.selbelix.live.network.dto

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ApplyLinkList(
    @SerializedName("start") val start: ArrayList<ApplyLink> = arrayListOf(),
    @SerializedName("other") val other: ArrayList<ApplyLink> = arrayListOf(),
    @SerializedName("last_key") val lastKey: String = "",
)
