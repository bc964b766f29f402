/*
 * Generic Gson envelope holding a status, a msg and a nullable data payload of type T, together
 * with the known status codes. The caller tests isSuccess before reading data, and getErrorMessage
 * turns a code into localized text by way of getErrorResId.
 */
package com.selbelix.live.network.dto

import android.content.Context
import com.selbelix.R
import com.google.gson.annotations.SerializedName

data class LiveResponse<T>(
    @SerializedName("status")
    var status: Int = 1,
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("data")
    var data: T? = null
){
    /**
     * Because status defaults to 1, a freshly built instance counts as success until a reply sets
     * another status.
     */
    val isSuccess
        get() = status == 1

    companion object {
        const val NETWORK_ERROR = "network_error"
        const val NOT_LOGIN = "not_login"
        const val STATUS_NETWORK_ERROR = -1
        const val STATUS_NOT_LOGIN = -2
        const val STREAMER_BAN_CODE = 8
        const val STREAM_CLOSE_SEND = 16
        const val NEED_UPDATE_APP_VERSION = 17
        const val BAN_USER_BY_STREAMER_CODE = 18
        const val BAN_KICKED = 9
        const val BAN_WORD_CODE = 6
        const val BAN_IMAGE_CODE = 12

        const val COIN_NOT_ENOUGH = 13
        const val POINT_NOT_ENOUGH = 14
        const val RESOURCE_NOT_ENOUGH = 15

        const val RESOURCE_HAS_DISCARD = 20
        const val LIVE_HAS_CLOSE = 21
        const val SEND_MESSAGE_FREQUENCE_LIMIT = 22

        fun getErrorMessage(context: Context, errorCode: Int): String {
            val errorResId = getErrorResId(errorCode)
            val errorText = context.resources.getString(errorResId)
            return errorText
        }

        /**
         * Only five codes have their own text, and any other code falls back to unknown_error,
         * including -1, -2 and 13. For example, code 8 gives live_room_did_ban_tip.
         */
        fun getErrorResId(errorCode: Int): Int {
            return when (errorCode) {
                BAN_WORD_CODE -> R.string.live_title_violation
                STREAMER_BAN_CODE -> R.string.live_room_did_ban_tip
                BAN_KICKED -> R.string.live_enter_kicked_tip
                NEED_UPDATE_APP_VERSION -> R.string.need_update_app
                BAN_USER_BY_STREAMER_CODE -> R.string.kicked_tip
                else -> R.string.unknown_error
            }
        }
    }
}
