/*
 * Gson-mapped dua settings: count, like and coin costs, and a status switch.
 */
package com.selbelix.live.play.dua.pojo

import com.google.gson.annotations.SerializedName

data class DuaInfoModel(
    @SerializedName("dua_num")
    var num: Int, //打赏个数
    @SerializedName("normal_dua_point")
    var point: Int, //兑换自己点赞数量
    @SerializedName("gold_dua_coin")
    var goldCoin: Int, //兑换打赏金币数量
    @SerializedName("streamer_dua_status")
    var status: Int, //功能开关，0-关闭，1-开启
) {
    /**
     * True only for status 1; 0 or any other value means closed.
     */
    fun isOpen() = status == 1
}
