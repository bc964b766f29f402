/*
 * Gson-mapped dua result holding a number, DuaInfo and a status that isOpen treats as open only
 * when 1.
 */
package com.selbelix.live.play.dua.pojo

import com.google.gson.annotations.SerializedName

data class DuaResultModel(
    @SerializedName("dua_num")
    val num: Int, //序号
    @SerializedName("streamer_dua_status")
    val status: Int, //是否开启,0-关闭，1-开启
    @SerializedName("dua")
    val dua: DuaInfo, //打赏信息
) {
    fun isOpen() = status == 1
}
