/*
 * Reads MediaStore rows into MediaStoreData values. queryByUri runs the query on the IO dispatcher
 * and walks the cursor with readAll, which calls readRow for each row. Only the first row is
 * returned.
 */
package app.media.api.reader

import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.provider.BaseColumns
import android.provider.MediaStore.MediaColumns
import app.common.AppContext
import app.media.logError
import app.media.type.MediaStoreData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object MediaStoreReader {

    /**
     * Returns null for a null uri, a null or empty cursor, or any Exception. A missing DATA or _ID
     * column makes getColumnIndexOrThrow throw, so it also ends in null. The finally block closes
     * the cursor on every path.
     */
    suspend fun queryByUri(uri: Uri?): MediaStoreData? = withContext(Dispatchers.IO) {
        if (uri == null) return@withContext null
        var cursor: Cursor? = null
        try {
            cursor = AppContext.getContext().applicationContext.contentResolver.query(uri, null, null, null, null)
            val items = cursor?.readAll(uri)
            items?.firstOrNull()
        } catch (e: Exception) {
            logError("queryMediaDataByUri error")
            null
        } finally {
            cursor?.close()
        }
    }

    fun Cursor.readAll(uri: Uri?): List<MediaStoreData> {
        val result = mutableListOf<MediaStoreData>()
        while (moveToNext()) {
            result.add(readRow(uri))
        }
        return result
    }

    fun Cursor.readRow(uri: Uri?): MediaStoreData {
        val path = getString(getColumnIndexOrThrow(MediaColumns.DATA))
        val id = getLong(getColumnIndexOrThrow(BaseColumns._ID))
        // The row id is appended to the queried uri. With a null uri, contentUri stays null.
        val contentUri = uri?.let { ContentUris.withAppendedId(it, id) }
        return MediaStoreData(path, id, contentUri)
    }
}
