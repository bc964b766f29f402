/*
 * Holds one link application read from JSON and defines how applications compare. Identity rests
 * on id alone, and the natural order puts higher weight first, then later time. Sorting a list of
 * these therefore yields the heaviest, newest applications at the front.
 */
package com.selbelix.live.network.dto

import com.google.gson.annotations.SerializedName

data class ApplyLink(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("applicant_name") val applicantName: String = "",
    @SerializedName("applicant_uid") val uid: String = "0",
    @SerializedName("applicant_avatar_url") val url: String = "",
    @SerializedName("weight") val weight: Int = 10,
    @SerializedName("utime") val time: Long = 0,
    @SerializedName("status") var status: Int = 0,
) : Comparable<ApplyLink> {
    /**
     * Entries with the same id are equal even if their status or weight differ; hashCode uses id
     * too, to match.
     */
    override fun equals(other: Any?) =
        other is ApplyLink && other.id == id

    override fun hashCode() = id.hashCode()

    /**
     * Weights 20 and 10 put the 20 first; with equal weights, time 200 comes before 100.
     */
    override fun compareTo(other: ApplyLink) = if (weight != other.weight) {
        // 先根据权重降序排序
        other.weight.compareTo(weight)
    } else {
        // 其次根据时间降序排序
        other.time.compareTo(time)
    }
}
