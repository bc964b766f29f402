/*
 * Routes media writes and lookups. insert asks createWriter for a writer and hands it the whole
 * request. The writer's Uri, or null, goes back to the caller unchanged. queryMediaDataByUri
 * passes the URI to MediaStoreReader and logs the result before returning it.
 */
package app.media.api

import android.net.Uri
import app.media.api.reader.MediaStoreReader
import app.media.api.writer.DefaultMediaStoreWriter
import app.media.api.writer.MediaStoreApi
import app.media.api.writer.ScopedMediaStoreWriter
import app.media.canWriteDirectly
import app.media.isScopedStorage
import app.media.log
import app.media.type.MediaStoreData
import app.media.type.MediaType

object MediaStoreCompatApi {
    /**
     * No paths are passed to createWriter here, so canUseDefault is false and isScopedStorage()
     * alone picks the writer.
     */
    suspend fun insert(mediaType: MediaType, sourceFile: String, writePath: String?, fileName: String? = null, isCurFile: Boolean = true, progress: ((Long, Long) -> Unit)? = null): Uri? {
        log("MediaStoreCompatApi -> insert mediaType = $mediaType sourceFile = $sourceFile  writePath = $writePath fileName = $fileName  isCurFile = $isCurFile")
        val mediaStoreApi = createWriter(mediaType)
        return mediaStoreApi.insertMedia(sourceFile, writePath, fileName, isCurFile, progress)
    }

    /**
     * If no paths are given, or any path fails canWriteDirectly, isScopedStorage() decides. True
     * gives ScopedMediaStoreWriter and false gives DefaultMediaStoreWriter. For example,
     * createWriter(t, "a", "b") with "b" not directly writable goes to that check.
     */
    fun createWriter(mediaType: MediaType, vararg paths: String): MediaStoreApi {
        // The default writer is used when paths are given and every one of them can be written directly
        val canUseDefault = paths.isNotEmpty() && paths.all { canWriteDirectly(it) }
        return if(canUseDefault) {
            DefaultMediaStoreWriter(mediaType)
        } else isScopedStorage().let { ss ->
            if(ss) ScopedMediaStoreWriter(mediaType)
            else DefaultMediaStoreWriter(mediaType)
        }
    }

    suspend fun queryMediaDataByUri(uri: Uri): MediaStoreData? {
        val result = MediaStoreReader.queryByUri(uri)
        log("MediaStoreCompatAPI-> queryMediaDataByUri uri = $uri result = $result ")
        return result
    }
}
