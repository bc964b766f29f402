/*
 * Gson-mapped question settings: count, likes needed to ask, and a status that isOpen accepts only
 * as 1.
 */
package com.selbelix.live.play.question.pojo

import com.google.gson.annotations.SerializedName

/**
 * 主播提问信息
 */
data class QuestionInfoModel(
    @SerializedName("question_num")
    var num: Int, //问题个数
    @SerializedName("question_point")
    var point: Int, //提问所需点赞数量
    @SerializedName("streamer_question_status")
    var status: Int, //功能开关，0-关闭，1-开启
) {
    fun isOpen() = status == 1
}
