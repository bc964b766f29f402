/*
 * Holds one download's sizes, timing, state and display strings as a mutable record, and derives a
 * progress percent and a speed string from them. update copies another record in, updateProgress
 * and updateSpeed recompute from downloadSize, and updateDone forces 100 once the state reads
 * "downloaded". Each updateSpeed call measures against the size and time saved by the previous
 * call.
 */
package com.dorvirio.imam_download.db

import imam.download.plugin.util.ImamScope

data class ImamDownloadEntity(
        var id: String = "",
        var totalSize: Long? = 0,
        var finishSize: Long? = 0,
        var downloadSize: Long? = 0,
        var sourceDir: String = "",
        var progress: Long? = 0,
        var speedStr: String? = "0B/s",
        var startDownloadTime: Long? = 0,
        var downloadState: String? = "",
        var lastUpdateProcessTime: Long? = 0,
        var lastUpdateSize: Long? = 0,
        var imamName: String? = "",
        var errorCode: Long? = 0,
        var realStartDownloadTimeTemp: Long? = 0
) {

    /**
     * Copies every field except realStartDownloadTimeTemp, which keeps its current value.
     */
    fun update(imamDownloadEntity: ImamDownloadEntity) {
        id = imamDownloadEntity.id
        totalSize = imamDownloadEntity.totalSize
        finishSize = imamDownloadEntity.finishSize
        downloadSize = imamDownloadEntity.downloadSize
        sourceDir = imamDownloadEntity.sourceDir
        progress = imamDownloadEntity.progress
        speedStr = imamDownloadEntity.speedStr
        startDownloadTime = imamDownloadEntity.startDownloadTime
        downloadState = imamDownloadEntity.downloadState
        lastUpdateProcessTime = imamDownloadEntity.lastUpdateProcessTime
        lastUpdateSize = imamDownloadEntity.lastUpdateSize
        imamName = imamDownloadEntity.imamName
        errorCode = imamDownloadEntity.errorCode
    }

    fun updateDone() {
        val mProgress = progress
        if (mProgress != null && mProgress < 100 && downloadState == "downloaded") {
            progress = 100
        }
    }

    fun updateProgress(): Long {
        val mDownloadSize = downloadSize
        val mTotalSize = totalSize
        val prevProcess = progress ?: 0
        var process = 0.0
        if (mDownloadSize != null && mTotalSize != null && mTotalSize > 0L) {
            val current = mDownloadSize * 1.0 / (mTotalSize * 1.0) * 100
            // Progress never moves backwards: with downloadSize 250 and totalSize 1000, current is
            // 25.0 and is stored as 25 only if the previous value is at most 25; otherwise 0 is
            // returned and progress is left unchanged.
            if (current > 0.0 && current >= prevProcess * 1.0) {
                progress = current.toLong()
                process = current
            }
        }
        return process.toLong()
    }

    fun updateSpeed() {
        val now = System.currentTimeMillis()
        val downloadSize1 = downloadSize ?: 0L
        val lastUpdateSize1 = lastUpdateSize
        // Downloaded size went backwards: reset the baseline without computing a speed.
        if (downloadSize1 < lastUpdateSize1 ?: 0L) {
            lastUpdateSize = downloadSize
            lastUpdateProcessTime = now
            return
        }
        // Skips the call when no time has passed, so the division below never has a zero divisor.
        if (now - (lastUpdateProcessTime ?: 0L) <= 0L) return
        // Gives bytes per second: 5000 bytes over 2000 ms gives floor(5000*1000/2000) = 2500.
        var speed: Double = Math.floor(
            (((downloadSize ?: 0L) - (lastUpdateSize ?: 0L)) * 1000).toDouble()
                / (now - (lastUpdateProcessTime ?: 0L)).toDouble()
        )
        speed = if (speed < 0.0) 0.0 else speed
        speedStr = ImamScope.formatSize(speed) + "/s"
        // Saves the new baseline so the next call measures from this point.
        lastUpdateSize = downloadSize
        lastUpdateProcessTime = now
    }
}
