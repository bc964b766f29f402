package com.selbelix.live.play.dua.pojo

import com.google.gson.annotations.SerializedName

/**
 * 兑换配置
 */
data class DuaExchangeModel(
    @SerializedName("dua_num")
    val num: Int, //dua数量
    @SerializedName("point")
    val point: Int //该配置所需点赞数
)
