/*
 * Turns callback-based downloads into suspend calls that return Result2. File, video and image
 * requests all go through downloadFile. It suspends, starts the injected Downloader on an IO
 * coroutine, and resumes with the finished file or the error that the listener reports. APK
 * downloads and APK cache cleanup use the downloader held by FlatRouter.INSTANCE instead. When
 * that is null, they fall back to a failure result or do nothing.
 */
package com.torrono.sdk.core.data.common.download

import android.content.Context
import app.download2.DownloadListener
import app.download2.Downloader
import app.net.model.Result2
import app.util2.launchOnIo
import com.torrono.sdk.core.base.log.FLog
import com.torrono.sdk.core.base.router.FlatRouter
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class FlatDownloadManager(
    private val downloader: Downloader
) {
    fun downloadHtmlRes() {

    }

    suspend fun cleanApkDbCache() {
        // Does nothing when FlatRouter.INSTANCE.downloader is null.
        FlatRouter.INSTANCE.downloader?.cleanApkDbCache()
    }

    suspend fun downloadFile(
        url: String?,
        fileName: String?,
        file: File?
    ): Result2<File> {
        // A null or empty url or fileName resumes at once with a failure. Otherwise the
        // continuation is resumed by onComplete, by onError, or by the catch if download itself
        // throws.
        return suspendCoroutine { continuation ->
            if (url.isNullOrEmpty() || fileName.isNullOrEmpty()) {
                continuation.resume(Result2.fail("null"))
            } else {
                launchOnIo {
                    try {
                    // A null file makes file!! throw a NullPointerException, which the catch below
                    // reports as Result2.error.
                    downloader.download(url, fileName, file!!, object : DownloadListener {
                        override fun onStart(totalSize: Long) {
                            FLog.download("开始-$url")
                        }

                        override fun onProgress(current: Long, total: Long) {

                        }

                        override fun onComplete(destFile: File) {
                            FLog.download("完成-$url")
                            // Resuming here ends the suspension of downloadFile, handing the
                            // caller the file the downloader wrote.
                            continuation.resume(Result2.success(destFile))
                        }

                        override fun onError(e: Exception) {
                            FLog.download("异常-$url")
                            continuation.resume(Result2.error(e))
                        }

                    })
                    } catch (e: Exception) {
                        continuation.resume(Result2.error(e))
                    }
                }
            }
        }

    }

    suspend fun downloadVideo(
        url: String?,
        fileName: String?,
        file: File?
    ): Result2<File> {
        // Video and image downloads add nothing of their own, so they have the same null checks
        // and results as downloadFile.
        return downloadFile(url, fileName, file)
    }

    suspend fun downloadImage(
        url: String?,
        fileName: String?,
        file: File?
    ): Result2<File> {
        return downloadFile(url, fileName, file)
    }


    suspend fun downloadApk(
        context: Context?,
        url: String?,
        fileName: String?,
        onStart: (() -> Unit)? = null,// 开始下载
        onProgress: (() -> Unit)? = null,// 更新下载进度
        onComplete: (() -> Unit)? = null,// 下载完成
        onError: (() -> Unit)? = null,  // 下载出错
        onCancel: (() -> Unit)? = null // 取消下载
    ): Result2<Long> {
        val result = FlatRouter.INSTANCE.downloader?.downloadApk(
            context,
            url,
            fileName,
            onStart,
            onProgress,
            onComplete,
            onError,
            onCancel
        )
        // A null result, which happens when the router has no downloader, becomes a failed Result2
        // with a fixed message.
        return result ?: Result2.fail("线上渠道不支持下载APK or 初始化下载器失败")
    }
}
