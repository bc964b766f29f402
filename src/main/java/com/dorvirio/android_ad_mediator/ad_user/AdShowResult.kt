/*
 * Gson-mapped result of showing an ad: integer status and nullable flag.
 */
package com.dorvirio.android_ad_mediator.ad_user

import com.google.gson.annotations.SerializedName

data class AdShowResult(
    @SerializedName("status") var status: Int = 1,
    @SerializedName("data") var data: Boolean?
)
