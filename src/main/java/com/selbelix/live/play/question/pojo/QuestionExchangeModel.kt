package com.selbelix.live.play.question.pojo

import com.google.gson.annotations.SerializedName

/**
 * 兑换配置
 */
data class QuestionExchangeModel(
    @SerializedName("question_num")
    val num: Int, //问题编号
    @SerializedName("point")
    val point: Int //兑换该问题所需点赞数
)
