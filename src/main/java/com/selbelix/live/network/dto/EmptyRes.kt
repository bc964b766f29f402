/*
 * Gson reply with one integer result flag; isSuccess needs exactly 1.
 */
package com.selbelix.live.network.dto

import com.google.gson.annotations.SerializedName

data class EmptyRes(
    @SerializedName("result")
    val result: Int = 0
){
    val isSuccess
        get() = result == 1
}
