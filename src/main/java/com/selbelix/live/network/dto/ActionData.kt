/*
 * Gson maps one JSON object of a user's counters, scores, rank, medal and purchase counts onto
 * this class by the keys in each SerializedName. Every constructor parameter has a default, so
 * Kotlin emits a no-argument constructor and keys absent from the JSON keep these defaults.
 */
package com.selbelix.live.network.dto

import com.google.gson.annotations.SerializedName

data class ActionData(
    @SerializedName("is_streamer") val isStreamer: Int = 0,
    @SerializedName("acc_grow_score") val accGrowScore: Int = 0,
    @SerializedName("all_favorite") val allFavorite: Int = 0,
    @SerializedName("all_favorite_alisa") val allFavoriteAlisa: String = "",
    @SerializedName("all_history") val allHistory: Int = 0,
    @SerializedName("all_history_alisa") val allHistoryAlisa: String = "",
    @SerializedName("all_liking") val allLiking: Int = 0,
    @SerializedName("all_liking_alisa") val allLikingAlisa: String = "",
    @SerializedName("coins_purchase_times") val coinsPurchaseTimes: Int = 0,
    @SerializedName("following") val following: Int = 0,
    @SerializedName("following_alisa") val followingAlisa: String = "",
    @SerializedName("grow_score") var growScore: Int = 0,
    @SerializedName("medal") val medal: Int = 0,
    @SerializedName("rank") val rank: Int = 0,
    @SerializedName("rank_alisa") val rankAlisa: String = "",
    @SerializedName("vip_purchase_times") val vipPurchaseTimes: Long = 0,
) {
    /**
     * True only when isStreamer is exactly 1; 0, 2 or any other value reads as false.
     */
    val isStreamerOn get() = isStreamer == 1
}
