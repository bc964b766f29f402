/*
 * Pairs the two tokens for a channel under the JSON keys agora and rong, each defaulting to a
 * default-constructed Token.
 */
package com.selbelix.live.channel.bean

import com.selbelix.live.media.biz.linkmic.bean.Token
import com.google.gson.annotations.SerializedName

data class Tokens(
    @SerializedName("agora")
    val agora: Token = Token(),
    @SerializedName("rong")
    val rong: Token = Token()
)
