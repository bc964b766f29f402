/*
 * Inserts media through the ContentResolver. It first inserts a pending row with a display name
 * and, for video, audio and image, a wildcard MIME type. It then copies the source bytes into the
 * row's file descriptor. On success it clears the pending flag; on failure or cancellation it
 * deletes the row. The source may be a plain file or a document path resolved to a document file,
 * which is read through its URI.
 */
package app.media.api.writer

import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore
import app.common.AppContext
import app.common.util.extensionOf
import app.media.copyStreamChunked
import app.media.documentFileFor
import app.media.fileNameOf
import app.media.isDocumentPath
import app.media.log
import app.media.logError
import app.media.type.MediaStoreUris
import app.media.type.MediaType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

class ScopedMediaStoreWriter(override val mediaType: MediaType) : MediaStoreApi {
    override suspend fun insertMedia(
        sourceFile: String,
        writePath: String?,
        fileName: String?,
        isCurFile: Boolean,
        progress: ((Long, Long) -> Unit)?
    ): Uri? {
        log("ScopedMediaStoreApi -> insert $sourceFile  isCurFile = $isCurFile")
        return withContext(Dispatchers.IO) {
            val file = File(sourceFile)
            // Only document paths get a document file; other sources are read as plain files.
            val documentFile = if (isDocumentPath(sourceFile)) {
                sourceFile.documentFileFor()
            } else {
                null
            }
            // Continues if either the plain file exists or a document file was resolved.
            if (!File(sourceFile).exists() && documentFile == null) return@withContext null

            val contentResolver = AppContext.getContext().contentResolver
            val mediaContentUri = MediaStoreUris.INSTANCE.getContentUriForPath(sourceFile, mediaType)
            // The base name is the text before the first dot. A name starting with a dot has index
            // 0 and keeps its whole text as the base. For example, a 70-character base with ".mp4"
            // becomes its first 60 characters plus ".mp4". If extensionOf returns null, no
            // extension is added back.
            val displayName = run {
                var displayName = fileName ?: sourceFile.fileNameOf()
                val index = displayName.indexOf(".")
                var removedExt = displayName
                if(index > 0) {
                    removedExt = removedExt.substring(0, index)
                }
                // Long names are cut to 60 characters, keeping the extension
                if(removedExt.length > 60) {
                    val ext = displayName.extensionOf()
                    displayName = removedExt.substring(0, 60) + (ext?.let { ".$it" } ?: "")
                }
                displayName
            }
            val mediaContentValues = ContentValues().apply {
                put(MediaStoreUris.INSTANCE.getDisplayNameColumn(mediaType), displayName)
                // The pending flag stays 1 until the copy finishes and the update below sets it to
                // 0.
                put(MediaStoreUris.INSTANCE.getIsPendingColumn(mediaType), 1)
                when(mediaType) {
                    MediaType.VIDEO -> {
                        put(MediaStore.MediaColumns.MIME_TYPE, "video/*")
                    }
                    MediaType.AUDIO -> {
                        put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
                    }
                    MediaType.IMAGE -> {
                        put(MediaStore.MediaColumns.MIME_TYPE, "image/*")
                    }
                    else -> {
                        //nothing
                    }
                }
            }
            // A null insert result ends the whole call with null. On IllegalArgumentException the
            // insert is retried with only the pending flag, so the display name and MIME type are
            // dropped.
            val mediaUri = try {
                contentResolver.insert(mediaContentUri, mediaContentValues) ?: return@withContext null
            } catch (e: IllegalArgumentException) {
                //mime type无法插入、先不设置类型字段
                logError("MIME type cannot be inserted!!!!!!  displayName = ${displayName}", e)
                val contentValues = ContentValues().apply {
                    put(MediaStoreUris.INSTANCE.getIsPendingColumn(mediaType), 1)
                }
                contentResolver.insert(mediaContentUri, contentValues) ?: return@withContext null
            }

            // A null descriptor or input stream, or a failed copy, leaves copied false, and the
            // pending entry is then deleted below instead of being published.
            var copied = false
            // The file is opened in "w" mode, and use closes the descriptor after the copy.
            contentResolver.openFileDescriptor(mediaUri, "w", null).use {
                it ?: return@use
                val input = if (documentFile != null) {
                    contentResolver.openInputStream(documentFile.uri)
                } else {
                    file.inputStream()
                } ?: return@use
                // The total comes from the document file's length when there is one, otherwise
                // from the plain file's length.
                val totalBytes = documentFile?.let { it.length() } ?: file.length()
                val output = FileOutputStream(it.fileDescriptor)
                copied = copyStreamChunked(input, output, 1024) { bytes ->
                    progress?.invoke(bytes, totalBytes)
                }
            }
            // Cancellation also sends the row to deletion, even after a complete copy. The content
            // values are cleared and reused so that the update only sets the pending flag to 0.
            if (isActive && copied) {
                mediaContentValues.clear()
                mediaContentValues.put(MediaStoreUris.INSTANCE.getIsPendingColumn(mediaType), 0)
                contentResolver.update(mediaUri, mediaContentValues, null, null)
                // Sources are deleted only after the row has been published.
                if (isCurFile) {
                    documentFile?.delete()
                    file.delete()
                }
            } else {
                contentResolver.delete(mediaUri, null, null)
            }
            mediaUri
        }
    }
}
