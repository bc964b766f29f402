package app.media.api.writer

import android.content.ContentValues
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import app.common.AppContext
import app.media.MediaLog
import app.media.type.MediaStoreUris
import app.media.type.MediaType
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

interface MediaStoreApi {
    val mediaType: MediaType

    suspend fun insertMedia(
        sourceFile: String,
        writePath: String?,
        fileName: String?,
        isCurFile: Boolean,
        progress: ((Long, Long) -> Unit)?
    ): Uri?

    /** A file written in place is made known to the media store. */
    suspend fun writeFromPath(filePath: String): Uri? = notifyMediaAdd(filePath)

    suspend fun notifyMediaAdd(filePath: String): Uri? = suspendCoroutine { cont ->
        MediaLog.info("DefaultMediaStoreApi -> notifyMediaAdd path = $filePath")
        val values = ContentValues()
        // The row is keyed by the raw file path, in the table picked from the path and media type.
        values.put("_data", filePath)
        val context = AppContext.getContext()
        val resolver = context.contentResolver
        val uri: Uri? = try {
            resolver.insert(MediaStoreUris.INSTANCE.getContentUriForPath(filePath, mediaType), values)
        } catch (e: IllegalArgumentException) {
            // From API 29 only the volume names and chosen Uri are logged as a warning; the
            // exception is not logged there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val volumeNames = MediaStore.getExternalVolumeNames(context)
                MediaLog.warn(
                    "volumeNames = $volumeNames  parseVideoExternalUri = " +
                        MediaStoreUris.INSTANCE.getContentUriForPath(filePath, mediaType), null, 2, null
                )
            } else {
                MediaLog.error("parseVideoExternalUri = " + MediaStoreUris.INSTANCE.getContentUriForPath(filePath, mediaType), e)
            }
            // An insert rejected with IllegalArgumentException completes with a null Uri and skips
            // the scan; other exceptions propagate.
            cont.resume(null)
            return@suspendCoroutine
        }
        // The inserted Uri, possibly null, goes on the scan broadcast; the scanner callback below
        // is what completes this call.
        context.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri))
        MediaScannerConnection.scanFile(context, arrayOf(filePath), null) { path, scanned ->
            // Resumes from the scanner callback with the Uri it reports, which may be null even
            // after a successful insert.
            cont.resume(scanned)
            MediaLog.info("DefaultMediaStoreApi ->notifyMediaAdd sucess result  path  = $path  uri = $scanned")
        }
    }
}
