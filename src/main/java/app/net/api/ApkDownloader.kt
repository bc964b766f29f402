package app.net.api

import android.content.Context
import app.net.model.Result2

interface ApkDownloader {
    /** The callbacks report each stage of the APK download. */
    suspend fun downloadApk(
        context: Context?,
        url: String?,
        campaignId: String?,
        onStart: (() -> Unit)?,
        onProgress: (() -> Unit)?,
        onComplete: (() -> Unit)?,
        onError: (() -> Unit)?,
        onCancel: (() -> Unit)?
    ): Result2<Long>

    suspend fun cleanApkDbCache()
}
