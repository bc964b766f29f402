/*
 * Writes media with plain file IO. It copies the source into writePath, deletes the source if
 * asked, and then registers the copy through writeFromPath unless the type is DOWNLOADS. Every
 * step runs on the IO dispatcher.
 */
package app.media.api.writer

import android.net.Uri
import app.media.copyStream
import app.media.log
import app.media.type.MediaType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class DefaultMediaStoreWriter(override val mediaType: MediaType) : MediaStoreApi {
    override suspend fun insertMedia(
        sourceFile: String,
        writePath: String?,
        fileName: String?,
        isCurFile: Boolean,
        progress: ((Long, Long) -> Unit)?
    ): Uri? {
        log("DefaultMediaStoreApi -> insert $sourceFile  isCurFile = $isCurFile  writePath = $writePath")
        // A null writePath returns null before any file is touched.
        writePath ?: return null
        return withContext(Dispatchers.IO) {
            val sourceFile = File(sourceFile)
            if (!sourceFile.exists()) {
                log("DefaultMediaStoreApi -> insert !sourceFile.exists()")
                return@withContext null
            }
            val writeFile = File(writePath)
            // Creates the target directory and any missing parents.
            writeFile.mkdirs()
            // Without a fileName, the copy keeps the source file's own name.
            val newFile = File(writeFile, fileName ?: File(sourceFile.path).name)
            // An existing file with the same name is deleted first, so the copy replaces it.
            if (newFile.exists()) {
                newFile.delete()
            }
            val totalBytes = sourceFile.length()
            val input = sourceFile.inputStream()
            val output = newFile.outputStream()
            // Progress gets the copied byte count from copyStream with the source length as the
            // total. A false result returns null, and the source is then kept.
            val result = copyStream(input, output, 1024) { bytes ->
                progress?.invoke(bytes, totalBytes)
            }
            if (!result) return@withContext null
            // The source is deleted only after a successful copy.
            if (isCurFile) sourceFile.delete()
            // DOWNLOADS yields null even on success. Other types return whatever writeFromPath
            // gives for the new file.
            if (isNotDownloads()) {
                writeFromPath(newFile.absolutePath)
            } else {
                null
            }
        }
    }

    fun isNotDownloads(): Boolean {
        return mediaType != MediaType.DOWNLOADS
    }
}
