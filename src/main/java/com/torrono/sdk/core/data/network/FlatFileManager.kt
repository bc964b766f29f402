/*
 * Manages the SDK's files on disk and their cleanup. It builds directories under the app cache
 * dir, named imageCache or adCache with offline, default or buffer subfolders, and an APK folder
 * under the external Downloads files dir, creating each when first asked for. init logs the
 * external storage state and then calls cleanCache. cleanCache prunes APK files last modified more
 * than seven days ago and asks DataModule.downloadManager to clear its APK database cache on an IO
 * coroutine. Deletion first renames a file to a path with a timestamp added, then deletes it.
 * Other helpers copy, move and measure files, and fileSize walks directories using IsFileFilter
 * and FileLengthMapper.
 */
package com.torrono.sdk.core.data.network

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Environment
import app.util2.launchOnIo
import com.torrono.sdk.core.base.koin.CoreModule
import com.torrono.sdk.core.base.log.FLog
import com.torrono.sdk.core.data.koin.DataModule
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.file.Files

class FlatFileManager {
    /**
     * These folder names are joined onto the cache dir by the helpers below, giving paths such as
     * cacheDir/adCache/offline.
     */
    val imageCache: String = "imageCache"
    val adCache: String = "adCache"
    val offline: String = "offline"
    val default: String = "default"
    val buffer: String = "buffer"

    fun init(application: Application) {
        FLog.file("File isExternalStorageWritable:" + isExternalStorageWritable())
        FLog.file("File isExternalStorageReadable:" + isExternalStorageReadable())
        cleanCache(application)
    }

    /* Checks if external storage is available for read and write */
    fun isExternalStorageWritable(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    /* Checks if external storage is available to at least read */
    fun isExternalStorageReadable(): Boolean {
        return listOf(
            Environment.MEDIA_MOUNTED,
            Environment.MEDIA_MOUNTED_READ_ONLY
        ).contains(Environment.getExternalStorageState())
    }

    @Throws(IOException::class)
    fun copyFile(srcFile: File, destFile: File) {
        // Buffered streams wrap the raw ones. The flush pushes buffered bytes out before the
        // finally block closes the raw streams.
        val srcStream = FileInputStream(srcFile)
        val destStream = FileOutputStream(destFile)
        val srcBufStream = BufferedInputStream(srcStream)
        val destBufStream = BufferedOutputStream(destStream)
        // Copies in 1024-byte chunks. read returns -1 at end of file, and len limits each write to
        // the bytes actually read.
        val buf = ByteArray(1024)
        var len: Int
        try {
            while (srcBufStream.read(buf).also { len = it } != -1) {
                destBufStream.write(buf, 0, len)
            }

            destBufStream.flush()
        } finally {
            srcStream.close()
            destStream.close()
        }
    }

    fun moveFileCompat(old: File, newFile: File): String {
        // On API 26 and later Files.move is used, which throws if the target already exists
        // because no replace option is given. Any failure returns an empty string. Older versions
        // use renameTo instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Files.move(old.toPath(), newFile.toPath())
                return newFile.path
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
        } else if (old.renameTo(newFile)) {
            return newFile.path
        }

        return ""
    }

    fun exists(file: File): Boolean {
        return file.exists()
    }

    fun getImageCacheOffLineFileDir(context: Context): File {
        return File(context.cacheDir, imageCache).let { cacheDir ->
            File(cacheDir, offline).also {
                // mkdirs runs only when cacheDir/imageCache/offline does not yet exist.
                if (!it.exists()) {
                    it.mkdirs()
                }
            }
        }
    }

    fun getAdCacheOffLineFileDir(context: Context): File {
        return File(context.cacheDir, adCache).let { cacheDir ->
            File(cacheDir, offline).also {
                if (!it.exists()) {
                    it.mkdirs()
                }
            }
        }
    }

    fun getAdCacheDefaultFileDir(context: Context): File {
        return File(context.cacheDir, adCache).let { cacheDir ->
            File(cacheDir, default).also {
                if (!it.exists()) {
                    it.mkdirs()
                }
            }
        }
    }

    fun getBufferFileDir(): File {
        // Reads the cache dir from CoreModule.appContext rather than from a parameter, unlike the
        // other directory helpers.
        return File(CoreModule.appContext.cacheDir, adCache).let { cacheDir ->
            File(cacheDir, buffer).also {
                if (!it.exists()) {
                    it.mkdirs()
                }
            }
        }
    }

    fun getApkFileDir(context: Context): File? {
        // getExternalFilesDir can return null when external storage is unavailable, and that null
        // is logged and returned as is. mkdir creates only the last path segment.
        val file = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        if (file != null && !file.exists()) {
            file.mkdir()
        }
        FLog.file("apk File Dir:$file")
        return file
    }

    private fun cleanApkFile(context: Context) {
        // Only files past the age limit are deleted, while directories are kept. A missing
        // Downloads dir makes this a no-op.
        deleteFilesNotDir(getApkFileDir(context))
    }

    fun cleanCache(application: Application) {
        cleanApkFile(application)
        // cleanApkDbCache is a suspend call, so it runs on an IO coroutine and cleanCache returns
        // before it finishes.
        launchOnIo {
            DataModule.downloadManager.cleanApkDbCache()
        }
    }

    fun fileSize(file: File): Long {
        return if (!file.isDirectory) {
            file.length()
        } else file.walkTopDown().filter(IsFileFilter).map(FileLengthMapper).sum()
    }

    private fun deleteFileSafely(file: File): Boolean {
        // The result of the rename is ignored. If the rename fails, tmp does not exist and delete
        // returns false, so the original file stays in place.
        val tmpPath = file.absolutePath + System.currentTimeMillis()
        val tmp = File(tmpPath)
        file.renameTo(tmp)
        return tmp.delete()
    }

    private fun deleteFileWhenTimeout(file: File): Boolean {
        // A file is deleted only when it was last modified more than 604800000 ms before now. For
        // example, a file untouched for eight days is deleted, while one from six days ago is
        // kept. lastModified returns 0 when the time is unknown, which always counts as expired.
        val now = System.currentTimeMillis()
        file.lastModified().let {
            FLog.file("deleteFileWhenTimeout file.lastModified = $it --- now= $now")
            var currResult = false
            // 7 days
            if (now - it > 604800000L) {
                currResult = deleteFile(file)
            }
            return currResult
        }
    }

    private fun deleteFilesNotDir(directory: File?): Boolean {
        directory?.let {
            if (it.exists() && it.isDirectory) {
                // An empty listing, or a null one from list(), counts as success for this
                // directory.
                it.list().let { sub ->
                    if (sub.isNullOrEmpty()) {
                        return true
                    }
                    for (i in sub.indices) {
                        val child = File(it, sub[i])
                        // Empty or unreadable subdirectories are skipped. Non-empty ones are
                        // handled recursively, and plain files go through the age check.
                        val success = if (child.isDirectory) {
                            if (child.list() == null) {
                                continue
                            } else if (child.list()?.isEmpty() == true) {
                                continue
                            } else {
                                deleteFilesNotDir(child)
                            }
                        } else deleteFileWhenTimeout(child)
                        // The first false stops the walk. Since deleteFileWhenTimeout returns
                        // false for a file still inside the age limit, a recent file also ends the
                        // walk and later entries are left unchecked.
                        if (!success) {
                            return false
                        }
                        if (i == sub.size - 1) {
                            return true
                        }
                    }
                }
            }
        }
        // Reached for a null, missing or non-directory argument, or when the loop ends on a
        // skipped subdirectory.
        return false
    }

    fun deleteFile(file: File): Boolean {
        return deleteFileSafely(file).also {
            // Logs the deleted path on success and a fixed message on failure, then passes the
            // boolean result through.
            if (it) {
                FLog.fileDelete(file.absolutePath)
            } else {
                FLog.fileDelete("异常")
            }
        }
    }
}
