package com.torrono.sdk.core.data.source.eventtrack

import app.net.model.Result2

interface EventTrackRepository {
    suspend fun clearDB(): Result2<*>

    suspend fun doPushData(): Result2<*>

    suspend fun existDB(): Result2<*>

    fun pushWhenInit()

    /** The map holds the event fields; priority may be null. */
    suspend fun track(data: Map<String, String?>, priority: Int?): Result2<*>
}
