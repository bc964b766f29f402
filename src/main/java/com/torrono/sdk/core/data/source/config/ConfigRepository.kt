package com.torrono.sdk.core.data.source.config

import app.net.model.Result2
import app.net.model.ResultResponse
import com.torrono.sdk.core.data.model.ConfigModel

/**
 * pullConfig suspends and returns a result. pullConfigTask takes a callback that receives a
 * Boolean instead.
 */
interface ConfigRepository {
    fun cleanup()

    suspend fun pullConfig(): Result2<ResultResponse<ConfigModel>>

    fun pullConfigTask(callback: (Boolean) -> Unit)
}
