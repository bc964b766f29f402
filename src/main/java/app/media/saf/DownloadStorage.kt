package app.media.saf

import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import app.common.AppContext
import app.media.copyStreamChunked
import app.media.isDocumentPath
import app.media.log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** Copies downloads into a folder or a SAF tree the user picked. */
object DownloadStorage : SafCopyApi {
    override suspend fun copyFileToDir(
        sourcePath: String,
        targetDir: String,
        fileName: String,
        progressListener: ((Long, Long) -> Unit)?
    ): String? = withContext(Dispatchers.IO) {
        val source = File(sourcePath)
        if (!source.exists()) return@withContext null
        val total = source.length()
        val context = AppContext.getContext()
        if (isDocumentPath(targetDir)) {
            val dir = DocumentFile.fromTreeUri(context, Uri.parse(targetDir)) ?: return@withContext null
            dir.findFile(fileName)?.delete()
            val target = dir.createFile("application/octet-stream", fileName) ?: return@withContext null
            val output = context.contentResolver.openOutputStream(target.uri) ?: return@withContext null
            val ok = copyStreamChunked(source.inputStream(), output, 8192) { progressListener?.invoke(it, total) }
            log("DownloadStorage -> copyFileToDir $sourcePath to ${target.uri} ok = $ok")
            if (ok) target.uri.toString() else null
        } else {
            val dir = File(targetDir).apply { mkdirs() }
            val target = File(dir, fileName)
            val ok = copyStreamChunked(source.inputStream(), target.outputStream(), 8192) { progressListener?.invoke(it, total) }
            log("DownloadStorage -> copyFileToDir $sourcePath to $target ok = $ok")
            if (ok) target.absolutePath else null
        }
    }
}
