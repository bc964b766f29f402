/*
 * Runs after the rest of the download chain and moves the finished file into scoped storage. When
 * fileDir is a document URI, the file is copied there through SAF under fileName. Otherwise it is
 * inserted into MediaStore by media type. The resulting path or URI string is returned as a File.
 */
package app.download.interceptor

import android.net.Uri
import app.download.DownloadFileUtils
import app.download.DownloadLog
import app.download.task2.FilePostProcessor
import app.download.task2.TaskInfo
import app.media.type.ScopedStorageManager
import app.common.AppContext
import kotlinx.coroutines.runBlocking
import java.io.File

class ScopeStorageFileProcessor : FilePostProcessor {

    override fun process(chain: InterceptorChain): File {
        val finalFile = chain.proceed()
        return resolveFile(chain.taskInfo, finalFile)
    }

    fun resolveFile(taskInfo: TaskInfo, finalFile: File): File {
        DownloadLog.logDebug("taskInfo:$taskInfo finalFile:$finalFile")
        // runBlocking holds the calling thread until the copy or insert finishes. A null result
        // from either API throws at the !!, as does a null fileDir or fileName on the SAF path.
        val moveUrl = runBlocking {
            val isTree = androidx.documentfile.provider.DocumentFile.isDocumentUri(AppContext.getContext(), Uri.parse(taskInfo.fileDir))
            if (isTree) {
                ScopedStorageManager.INSTANCE.safApi.copyFileToDir(
                    finalFile.absolutePath,
                    taskInfo.fileDir!!,
                    taskInfo.fileName!!,
                    null
                )!!
            } else {
                // If no path can be found for the inserted item, the content URI string is used as
                // the File path.
                ScopedStorageManager.INSTANCE.mediaStoreApi.insert(
                    mediaType = DownloadFileUtils.INSTANCE.getMediaType(taskInfo.fileName),
                    sourceFile = finalFile.absolutePath,
                    writePath = null,
                    progress = null
                )!!.let { mediaUri ->
                    ScopedStorageManager.INSTANCE.mediaStoreApi.queryMediaDataByUri(mediaUri)?.path ?: mediaUri.toString()
                }
            }
        }
        return File(moveUrl)
    }
}
