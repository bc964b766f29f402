/*
 * Downloads an APK for an ad click through the shared download manager and reports each stage to
 * event tracking and to an optional listener. doDownloadTask builds tracking lambdas from
 * trackParams, suspends on downloadApk, then posts start and success or failure callbacks to the
 * listener via launchOnMain and returns the outcome as Result2. The private listener extensions
 * each forward to a single listener callback.
 */
package app.ad.click

import android.content.Context
import app.net.model.Result2
import app.util2.launchOnMain
import com.torrono.sdk.core.data.collection.EventTrack
import com.torrono.sdk.core.data.common.download.FlatDownloadManager
import com.torrono.sdk.core.data.koin.DataModule

class AdClicker {

    suspend fun doDownloadTask(
        context: Context,
        url: String,
        fileName: String,
        trackParams: Map<String, Any>?,
        listener: AdClickListener?,
    ): Result2<Boolean> {
        val downloadManager: FlatDownloadManager = DataModule.downloadManager
        // Each tracking lambda does nothing when trackParams is null, so an untracked download
        // still runs.
        val startTrack: () -> Unit = {
            trackParams?.let { EventTrack.trackAdDownload("start", it) }
        }
        val succTrack: () -> Unit = {
            trackParams?.let { EventTrack.trackAdDownload("suc", it) }
        }
        val failTrack: () -> Unit = {
            trackParams?.let { EventTrack.trackAdDownload("fail", it) }
        }
        val installTrack: () -> Unit = {
            trackParams?.let { EventTrack.trackInstallApk(it) }
        }
        val passTrack: () -> Unit = {
            trackParams?.let { EventTrack.trackAdDownload("pass", it) }
        }

        // The manager decides when each lambda fires; this call suspends until it returns a
        // result.
        val downloadResult = downloadManager.downloadApk(
            context, url, fileName, startTrack, succTrack, failTrack, installTrack, passTrack
        )
        // onDownloadStart is posted only after downloadApk has returned, not when the download
        // begins.
        listener?.launchOnMain {
            onDownloadStart()
        }
        if (downloadResult.isSuccess) {
            listener?.launchOnMain {
                onDownloadSuccess()
            }
            return Result2.success(true)
        } else {
            listener?.launchOnMain {
                // The reason text falls back from the error's message to its toString, then to an
                // empty string when there is no error.
                onDownloadFail(downloadResult.errorOrNull?.message ?: downloadResult.errorOrNull?.toString() ?: "")
            }
            // A failure without an error still yields a non-null cause here.
            return Result2.failure(downloadResult.errorOrNull ?: Exception("doDownloadTask fail"))
        }
    }

    private suspend fun AdClickListener.doAdLinkTask18() {
        onLinkTask18()
    }

    private suspend fun AdClickListener.doAdLinkTask19() {
        onLinkTask19()
    }

    private suspend fun AdClickListener.doAdLinkTask20(webViewLinkResult: Result2<*>) {
        // When the result holds no error, errorOrNull.toString() passes the text "null".
        onLinkTask20(webViewLinkResult.errorOrNull.toString())
    }

    private suspend fun AdClickListener.doAdLinkTask21() {
        onLinkTask21()
    }

    private suspend fun AdClickListener.doAdLinkTask22() {
        onLinkTask22()
    }

    private suspend fun AdClickListener.doAdLinkTask23(webViewLinkResult: Result2<*>) {
        onLinkTask23(true, webViewLinkResult.errorOrNull.toString())
    }

    private suspend fun AdClickListener.mainStart() {
        onStart()
    }

    /**
     * mainFinish3, mainFinish5 and mainFinish6 all call onFinish.
     */
    private suspend fun AdClickListener.mainFinish3() {
        onFinish()
    }

    private suspend fun AdClickListener.mainFinish4() {
        onMainStep4()
    }

    private suspend fun AdClickListener.mainFinish5() {
        onFinish()
    }

    private suspend fun AdClickListener.mainFinish6() {
        onFinish()
    }

}
