/*
 * Gson-mapped page of messages, where each item carries a packet list and lastKey marks where this
 * page ends.
 */
package com.selbelix.live.network.dto

import com.selbelix.live.rtm.core.PacketMessage
import com.google.gson.annotations.SerializedName

data class MessageResponse(
    @SerializedName("last_key")
    val lastKey: String, //当前分页最后的key
    @SerializedName("items")
    val items: List<MessageItem> //消息列表
) {
    data class MessageItem(
        @SerializedName("packet")
        val packets: List<PacketMessage>
    )
}
