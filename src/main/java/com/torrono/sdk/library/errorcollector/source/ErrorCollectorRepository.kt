package com.torrono.sdk.library.errorcollector.source

import app.net.model.Result2

interface ErrorCollectorRepository {
    suspend fun insertItem(exception: Throwable): Result2<Boolean>

    suspend fun upload(): Result2<Boolean>

    suspend fun destroy()
}
