/*
 * Downloads a URL to a file on the IO dispatcher. A HEAD request first reads Content-Length and
 * stops with an error if it is over 10 MB. A GET then streams the body into a file in the buffer
 * directory, and that file is moved under the target directory. Results go to the listener rather
 * than a return value: onStart, then onProgress per chunk, then onComplete with the moved file or
 * onError.
 */
package app.download2

import app.net.model.Result2
import com.torrono.sdk.core.base.log.FLog
import com.torrono.sdk.core.data.koin.DataModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 基于 OkHttp 的下载器。
 * - 先 HEAD 获取 contentLength，超过 10MB 则直接失败
 * - 流式下载到缓冲目录，再迁移到目标位置
 * - 提供进度回调
 */
internal class FileDownloader(
    private val okHttpClient: OkHttpClient
) : Downloader {
    override suspend fun download(
        downloadUrl: String,
        extension: String,
        targetFile: File,
        listener: DownloadListener?
    ) {
        withContext(Dispatchers.IO) {
            // A failed or empty HEAD result gives null here, so the size limit is skipped and the
            // download goes ahead without it.
            val length = fetchContentLength(downloadUrl).getSuccessValue()
            // 10 * 1024 * 1024 is 10,485,760 bytes, and a length of exactly that still passes
            // because the check is strictly greater-than.
            if (length != null && length > 10 * 1024 * 1024) {
                FLog.error("file too big")
                listener?.onError(IllegalArgumentException("file too big"))
                return@withContext
            }
            val request = Request.Builder().url(downloadUrl).build()
            // The extension argument is used as the whole file name inside the buffer directory,
            // and again as the name under targetFile at the move step.
            val tempFile = File(DataModule.fileManager.getBufferFileDir(), extension)
            tempFile.parentFile?.mkdirs()
            tempFile.createNewFile()
            var fileOutputStream: FileOutputStream? = null
            try {
                okHttpClient.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        listener?.onError(IOException("下载失败，服务器返回错误"))
                        // This leaves withContext early, and the enclosing use block still closes
                        // the response on the way out.
                        return@withContext
                    }
                    fileOutputStream = FileOutputStream(tempFile)
                    // This blocks until the body is fully read, and the output stream is closed
                    // inside copyResponseBody.
                    copyResponseBody(fileOutputStream, response, listener)
                    FLog.fileAdd("文件: ${tempFile.path} 已经下载完成，准备移动到指定文件夹")
                    // 使用兼容性文件移动方法
                    val moveTarget = File(targetFile, extension)
                    moveTarget.parentFile?.mkdirs()
                    // moveFileCompat returns a path string, which is wrapped as a File so the
                    // moved result can be checked.
                    val movedFile = File(DataModule.fileManager.moveFileCompat(tempFile, moveTarget))
                    // A zero length, which File.length also reports for a path that does not
                    // exist, counts as a failed move, and the target is deleted.
                    if (movedFile.length() > 0) {
                        FLog.fileAdd("FlatDownloader下载:${moveTarget.absolutePath}")
                        listener?.onComplete(moveTarget)
                    } else {
                        FLog.file("文件迁移失败！")
                        DataModule.fileManager.deleteFile(moveTarget)
                        listener?.onError(IOException("文件迁移失败！"))
                    }
                }
            } catch (e: Exception) {
                FLog.error(e)
                // An exception from the request, copy or move removes the temp file before the
                // listener is told.
                DataModule.fileManager.deleteFile(tempFile)
                listener?.onError(e)
                fileOutputStream?.close()
            }
        }
    }
    /**
     * Makes a blocking HEAD call on the caller's thread, which is Dispatchers.IO when called from
     * download. It returns success only for a 2xx response with a numeric Content-Length and empty
     * otherwise. Network errors and a non-numeric header, where toLong throws
     * NumberFormatException, become a failure.
     */
    suspend fun fetchContentLength(downloadUrl: String): Result2<Long> {
        try {
            val requestBuilder = Request.Builder().url(downloadUrl).head()
            val request = requestBuilder.build()
            val response: Response = okHttpClient.newCall(request).execute()
            response.use {
                if (response.isSuccessful) {
                    response.header("Content-Length")?.toLong()?.let {
                        // This non-local return happens inside use, so the response is still
                        // closed.
                        return Result2.success(it)
                    }
                }
            }
            return Result2.empty()
        } catch (e: Exception) {
            FLog.error(e)
            return Result2.fromException(e)
        }
    }
    private fun copyResponseBody(
        fileOutputStream: FileOutputStream?,
        response: Response,
        listener: DownloadListener?
    ) {
        val body = response.body
        var totalBytesRead = 0L
        // contentLength() is -1 when the server sends no length, so onStart and onProgress can
        // receive -1, and a null body gives 0.
        val contentLength = body?.contentLength() ?: 0
        listener?.onStart(contentLength)
        val data = ByteArray(8 * 1024)
        var c: Int? = 0
        // The also stores each read count in c before the comparison, and the loop ends when read
        // returns -1.
        while (body?.byteStream()?.read(data)?.also { c = it } != -1) {
            fileOutputStream?.write(data, 0, c ?: 0)
            totalBytesRead += c ?: 0
            // Progress is reported after each chunk of up to 8 KiB. For example, a 20,000-byte
            // body read in full buffers reports 8192, 16384 and then 20000.
            listener?.onProgress(totalBytesRead, contentLength)
        }
        fileOutputStream?.close()
    }
}
