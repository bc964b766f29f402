@file:JvmName("MediaKt")

package app.media

import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.documentfile.provider.DocumentFile
import app.common.AppContext
import java.io.File
import java.io.InputStream
import java.io.OutputStream

/** Scoped storage is on from Android 10, unless the app keeps legacy storage. */
fun isScopedStorage(): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()

/** A path in the app's own storage, or any writable path without scoped storage. */
fun canWriteDirectly(path: String): Boolean {
    val context = AppContext.getContext()
    val own = listOfNotNull(context.filesDir, context.cacheDir, context.getExternalFilesDir(null)?.parentFile, context.externalCacheDir)
    if (own.any { path.startsWith(it.absolutePath) }) return true
    if (isScopedStorage()) return false
    val file = File(path)
    val existing = generateSequence(file) { it.parentFile }.firstOrNull { it.exists() }
    return existing?.canWrite() == true
}

/** A content:// document path (SAF) rather than a file path. */
fun isDocumentPath(path: String): Boolean = path.startsWith("content://")

fun String.documentFileFor(): DocumentFile? =
    DocumentFile.fromSingleUri(AppContext.getContext(), Uri.parse(this))?.takeIf { it.exists() }

/** The last path segment of a file path or document uri. */
fun String.fileNameOf(): String =
    if (isDocumentPath(this)) (documentFileFor()?.name ?: Uri.parse(this).lastPathSegment ?: this).substringAfterLast('/')
    else File(this).name

fun log(msg: String) {
    MediaLog.info(msg)
}

fun logError(msg: String, e: Throwable? = null) {
    MediaLog.error(msg, e)
}

/** Copies all of input to output, reporting the bytes copied so far; both are closed. */
fun copyStream(input: InputStream, output: OutputStream, bufferSize: Int, progress: (Long) -> Unit): Boolean =
    try {
        input.use { i ->
            output.use { o ->
                val buffer = ByteArray(bufferSize)
                var total = 0L
                while (true) {
                    val n = i.read(buffer)
                    if (n < 0) break
                    o.write(buffer, 0, n)
                    total += n
                    progress(total)
                }
                o.flush()
            }
        }
        true
    } catch (e: Exception) {
        logError("copyStream error", e)
        false
    }

/** As copyStream, stopping early when the calling coroutine is cancelled. */
suspend fun copyStreamChunked(input: InputStream, output: OutputStream, bufferSize: Int, progress: (Long) -> Unit): Boolean {
    val job = kotlin.coroutines.coroutineContext[kotlinx.coroutines.Job]
    return try {
        input.use { i ->
            output.use { o ->
                val buffer = ByteArray(bufferSize)
                var total = 0L
                while (job?.isActive != false) {
                    val n = i.read(buffer)
                    if (n < 0) break
                    o.write(buffer, 0, n)
                    total += n
                    progress(total)
                }
                o.flush()
            }
        }
        job?.isActive != false
    } catch (e: Exception) {
        logError("copyStreamChunked error", e)
        false
    }
}
