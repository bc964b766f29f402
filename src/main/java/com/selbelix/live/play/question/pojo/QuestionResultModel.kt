/*
 * Gson-mapped question result with a number, QuestionInfo and status; isOpen is true only for
 * status 1.
 */
package com.selbelix.live.play.question.pojo

import com.google.gson.annotations.SerializedName

data class QuestionResultModel(
    @SerializedName("question_num")
    val num: Int, //序号
    @SerializedName("question")
    val question: QuestionInfo, //问题信息
    @SerializedName("streamer_question_status")
    val status: Int //是否开启,0-关闭，1-开启
) {
    fun isOpen() = status == 1
}
