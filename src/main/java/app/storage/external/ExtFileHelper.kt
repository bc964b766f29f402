/*
 * Works with files on secondary storage volumes, trying plain java.io.File calls first and falling
 * back to the Storage Access Framework when they fail. getStorageRoots derives volume root paths
 * from the app's per-volume directories and caches them in cachedStorageRoots. findStorageRoot
 * matches a file against those roots, getTreeUri reads a tree URI saved in default shared
 * preferences under that root path, and getDocumentDir walks from the tree document down the
 * relative path to a DocumentFile. deleteFile, renameFile, copyFile, deleteViaDocument and
 * ensureDir reach for those DocumentFile lookups only after the File API has failed, and a root
 * with no saved tree URI makes the document path return null.
 */
package app.storage.external

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import android.preference.PreferenceManager
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.math.BigInteger
import java.nio.channels.FileChannel
import java.security.MessageDigest

object ExtFileHelper {

    /**
     * Filled by the first getStorageRoots call and reused afterwards; callers only get copies, so
     * setting it back to null is what forces the roots to be recomputed.
     */
    @JvmField
    var cachedStorageRoots: ArrayList<String>? = null

    /**
     * Returns true when the file is already absent or File.delete leaves it gone. Otherwise, on
     * KitKat and later, it asks getDocumentDir for the document of the file itself with
     * acceptWrite false and deletes that; a null lookup yields false.
     */
    fun deleteFile(context: Context, file: File): Boolean {
        if (!file.exists()) {
            return true
        }
        if (file.delete() && !file.exists()) {
            return true
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getDocumentDir(file, context, false)?.let {
                return it.delete()
            }
        }
        return false
    }

    /**
     * Hashes only a prefix of the file using 1024-byte reads, stopping once the read count exceeds
     * size / 1024. With the default size of 1 MiB that limit is 1024, so up to 1025 reads are
     * hashed, and a shorter file is hashed whole. Non-files and any exception give null. The
     * digest is rendered as unsigned hex through BigInteger, so leading zero nibbles do not
     * appear.
     */
    fun computeMd5(file: File, size: Long = 1024L * 1024L): String? {
        if (!file.isFile) return null
        var digest: MessageDigest? = null
        var fis: FileInputStream? = null
        val buffer = ByteArray(1024)
        var len: Int
        var readLen: Long = 0
        try {
            digest = MessageDigest.getInstance("MD5")
            fis = FileInputStream(file)
            while (fis.read(buffer, 0, 1024).also { len = it } != -1) {
                digest.update(buffer, 0, len)
                readLen++
                val sizeKb = size / 1024
                if (readLen > sizeKb) break
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            closeQuietly(fis)
        }
        val bigInt = BigInteger(1, digest!!.digest())
        return bigInt.toString(16)
    }

    /**
     * Copies through a 4 KiB buffer until read returns -1; neither stream is closed here, which is
     * left to the caller, as copyFile does in its finally block.
     */
    fun copyStream(inputStream: FileInputStream, out: OutputStream) {
        val buffer = ByteArray(4 * 1024)
        var byteRead: Int
        while (inputStream.read(buffer).also { byteRead = it } != -1) {
            out.write(buffer, 0, byteRead)
        }
    }

    private val changeCallbacks: List<() -> Unit> by lazy { ArrayList<() -> Unit>() }

    /**
     * Moves sourceFile to targetFile through a chain of fallbacks and returns at the first that
     * settles: File.renameTo, a document rename when both files share a parent (API 21+),
     * DocumentsContract move plus rename (API 24+), and finally copy then delete. An identical
     * path or a directory source gives false. An existing target counts as success only when
     * lengths and computeMd5 prefixes match, and then the source is deleted as a duplicate.
     */
    fun renameFile(context: Context, sourceFile: File, targetFile: File): Boolean {
        val sdk = Build.VERSION.SDK_INT
        val sourcePath = sourceFile.path
        val targetPath = targetFile.path
        if (sourcePath == targetPath) {
            return false
        }
        if (sourceFile.isDirectory) {
            return false
        }
        if (targetFile.exists()) {
            if (sourceFile.length() == targetFile.length()) {
                val sourceMd5 = computeMd5(sourceFile)
                val targetMd5 = computeMd5(targetFile)
                if (sourceMd5 == targetMd5) {
                    sourceFile.delete()
                    return true
                }
            }
            return false
        }
        // Missing target parents are created first because both renameTo and the document lookups
        // below need the directory; the ensureDir result is not checked, so a failure shows up in
        // later steps.
        targetFile.parentFile?.let { parent ->
            if (!parent.exists()) {
                ensureDir(context, parent)
            }
        }

        if (sourceFile.renameTo(targetFile)) {
            // A true from renameTo is not taken alone; the target must also exist and the source
            // must be gone.
            if (targetFile.exists() && !sourceFile.exists()) {
                return true
            }
        }
        // Lazy, so the tree walk, which may create missing directories, runs only after the plain
        // rename has failed and a branch actually reads these.
        val sourceDocDir by lazy { getDocumentDir(sourceFile.parentFile!!, context, true) }
        val targetDocDir by lazy { getDocumentDir(targetFile.parentFile!!, context, true) }
        // When both files share a parent on API 21+, the result of the document rename is final;
        // the move and copy paths are not tried.
        if (sourceFile.parent == targetFile.parent && sdk >= 21) {
            return if (sourceDocDir != null && targetDocDir != null) {
                val sourceDoc = sourceDocDir!!.findFile(sourceFile.name)
                sourceDoc?.renameTo(targetFile.name) ?: false
            } else {
                false
            }
        }
        // From API 24, moveDocument takes the document, its current parent and the new parent, and
        // returns the moved document's URI or null.
        if (sdk >= 24) {
            if (sourceDocDir == null || targetDocDir == null) {
                return false
            }
            val sourceDoc = sourceDocDir!!.findFile(sourceFile.name) ?: return false
            val parentDoc = sourceDoc.parentFile
            if (parentDoc == null) {
                LogDispatcher.INSTANCE.warn(TAG,
                    "$sourceFile renameTo $targetFile",
                    RuntimeException("source Parent file is null")
                )
                return false
            }
            // A document with the target name already in the destination blocks the move, matching
            // the existing-target rule above.
            if (targetDocDir!!.findFile(targetFile.name) != null) {
                LogDispatcher.INSTANCE.i(TAG, "renameTo fail dest exist")
                return false
            }
            var targetUri = DocumentsContract.moveDocument(
                context.contentResolver,
                sourceDoc.uri,
                parentDoc.uri,
                targetDocDir!!.uri
            )
            // moveDocument keeps the old name, so a different target name needs a second
            // renameDocument on the moved URI.
            if (targetUri != null && sourceFile.name != targetFile.name) {

                // If the rename fails it throws FileNotFoundException
                targetUri = try {
                    DocumentsContract.renameDocument(context.contentResolver, targetUri, targetFile.name)
                } catch (e: FileNotFoundException) {
                    val targetDoc = DocumentFile.fromSingleUri(context, targetUri)
                    LogDispatcher.INSTANCE.warn(TAG,
                        "$sourceFile renameTo $targetFile " +
                                "fail, dest exit=${targetDoc?.exists()}", e
                    )
                    return false
                }?.run {
                    this
                }
            }
            // A null URI here falls through to the copy-and-delete path below instead of returning
            // false.
            if (targetUri != null) {
                LogDispatcher.INSTANCE.i(TAG, "renameTo success")
                return true
            }
        }

        // Copy fallback: after a failed copy, any partial target is removed. If the source then
        // can't be deleted, the finished target is removed as well, so the call tries not to leave
        // two copies behind.
        val copySuccess = copyFile(context, sourceFile, targetFile, targetDocDir)
        if (!copySuccess) {
            deleteViaDocument(context, targetFile, targetDocDir)
            LogDispatcher.INSTANCE.i(TAG, "renameTo copy fail")
            return false
        }
        if (!deleteViaDocument(context, sourceFile, sourceDocDir)) {
            deleteViaDocument(context, targetFile, targetDocDir)
            LogDispatcher.INSTANCE.i(TAG, "renameTo del source fail")
            return false
        }
        return true
    }

    /**
     * Writes the source with FileChannel.transferTo when the target is directly writable.
     * Otherwise, on API 21+, it creates a document in targetDocDir and streams into it. The
     * created document may get a different display name, so it is renamed to targetFile.name and
     * that rename's result is returned. Any exception gives false, and all four handles are closed
     * in finally whichever branch ran.
     */
    fun copyFile(
        context: Context,
        sourceFile: File,
        targetFile: File,
        targetDocDir: DocumentFile?
    ): Boolean {
        var inFile: FileInputStream? = null
        var outputStream: OutputStream? = null
        var inChannel: FileChannel? = null
        var outChannel: FileChannel? = null
        try {
            val inputStream = FileInputStream(sourceFile)
            inFile = inputStream
            // isWritable probes by opening the target for append and deletes the probe file again
            // if it had not existed, so the FileOutputStream below starts from the original state.
            if (targetFile.isWritable()) {
                val outputStreams = FileOutputStream(targetFile)
                outputStream = outputStreams
                inChannel = inputStream.channel
                outChannel = outputStreams.channel
                val size = inChannel.size()
                var inChannelTo = 0L
                while (inChannelTo < size) {
                    // transferTo may move fewer bytes than asked. For a 10 MB file, a first call
                    // moving 8 MB leaves inChannelTo at 8 MB, so the next call asks for the
                    // remaining 2 MB. A call that moves nothing ends the loop.
                    val moved = inChannel.transferTo(inChannelTo, size - inChannelTo, outChannel)
                    if (moved <= 0) break
                    inChannelTo += moved
                }
                // transferTo is repeated until every byte is moved; the copy counts only if all were.
                return inChannelTo == size
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && targetDocDir != null) {
                // If createFile returns null, the let block is skipped and the return false below
                // applies.
                targetDocDir.createFile("", targetFile.name)?.let {
                    var documentOutFile = it
                    outputStream = context.contentResolver.openOutputStream(documentOutFile.uri)
                        ?: return false
                    copyStream(inFile!!, outputStream!!)
                    return if (documentOutFile.name != targetFile.name) {
                        documentOutFile
                            .renameTo(targetFile.name)
                    } else {
                        true
                    }
                }
                return false
            } else {
                return false
            }
        } catch (e: Exception) {
            LogDispatcher.INSTANCE.e(TAG, "copy file error sourceFile = $sourceFile  targetFile = $targetFile -- $e")
            return false
        } finally {
            closeQuietly(inFile)
            closeQuietly(outputStream)
            closeQuietly(inChannel)
            closeQuietly(outChannel)
        }
    }

    /**
     * Null-tolerant close that swallows IOException, so one failing close in a finally block does
     * not skip the closes after it.
     */
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ignored: IOException) { // ignore exception
        }
    }

    /**
     * Begins with the same two steps as deleteFile, then looks the file up by name in the given
     * parent document instead of walking the tree. A name not found there counts as deleted; a
     * null parent or a device below API 21 gives false.
     */
    fun deleteViaDocument(context: Context, fileItem: File, fileDcoment: DocumentFile?): Boolean {
        if (!fileItem.exists()) {
            return true
        }
        if (fileItem.delete() && !fileItem.exists()) {
            return true
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && fileDcoment != null) {
            val document = fileDcoment.findFile(fileItem.name) ?: return true
            return document.delete()
        }
        return false
    }

    /**
     * Resolves targetDir to a DocumentFile under the tree URI saved for its storage root, walking
     * one path segment at a time and creating missing segments. It returns null when no root
     * matches, no tree URI is stored, or a segment can be neither found nor created. With
     * acceptWrite false, a missing last segment is created as a file rather than a directory,
     * which is how deleteFile gets the document for a file.
     */
    fun getDocumentDir(
        targetDir: File,
        context: Context,
        acceptWrite: Boolean
    ): DocumentFile? {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // 19 and lower: wrap the `File` directly
            return DocumentFile.fromFile(targetDir)
        }

        val startTime = System.currentTimeMillis()
        val storageRoot = findStorageRoot(targetDir, context) ?: return null
        val treeUri = getTreeUri(context, storageRoot) ?: return null

        val targetDirPath = targetDir.canonicalPath
        // The root itself maps straight to the tree document, with no walk.
        if (targetDirPath == storageRoot) return DocumentFile.fromTreeUri(context, treeUri)

        var parentUriFile: DocumentFile? = DocumentFile.fromTreeUri(context, treeUri) ?: return null
        parentUriFile?.let {
            // Get the relative path of the folder, for example:
            // /storage/AB21-1805/Android/data/<package_name>/files/video
            //  /Android/data/<package_name>/files/video
            val relativePath: String = targetDirPath.substring(storageRoot.length + 1)
            // The substring drops the root and the slash after it. Splitting on / and dropping
            // trailing empty pieces turns Android/data/<package_name>/files/video into five
            // segments.
            val splits: Array<String> = relativePath.split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
            for ((index, split) in splits.withIndex()) {
                // Each segment is looked up by name among the current document's children, so the
                // walk does one lookup per segment; the total time is logged below.
                var file = parentUriFile!!.findFile(split)
                if (file == null) {
                    val isLastSegment = index >= splits.size - 1
                    file = if (isLastSegment && !acceptWrite) parentUriFile!!.createFile("", split)
                    else parentUriFile!!.createDirectory(split)
                }
                file ?: return null // Segment can't be found or created
                parentUriFile = file // Subdirectory files
            }
        }
        LogDispatcher.INSTANCE.d(TAG, "getDocumentDir time=${System.currentTimeMillis() - startTime}")
        return parentUriFile
    }

    /**
     * Returns the first root that is a plain string prefix of targetDir's canonical path, so the
     * order of getStorageRoots decides which root matches. An IOException from canonicalPath gives
     * null.
     */
    fun findStorageRoot(targetDir: File, context: Context): String? {
        val storageRoots = getStorageRoots(context)
        // If your file is like this: /storage/AB21-1805/Android/data/<package_name>/files/xxx...
        // then this returns /storage/AB21-1805
        try {
            for (i in storageRoots.indices) {
                val root = storageRoots[i]
                val targetDirCanonicalPath = targetDir.canonicalPath
                if (targetDirCanonicalPath.startsWith(root)) return storageRoots[i]
            }
        } catch (e: IOException) {
            return null
        }
        return null
    }

    /**
     * Derives each volume root by cutting the app's per-volume directory at /Android/media (API
     * 21+) or /Android/data (API 19–20), then canonicalizing it. For example,
     * /storage/AB21-1805/Android/media/<package> becomes /storage/AB21-1805. Paths without the
     * marker are logged and skipped, and below API 19 no roots are produced. The list is cached
     * even when empty.
     */
    fun getStorageRoots(context: Context): List<String> {
        if (cachedStorageRoots != null) {
            return cachedStorageRoots!!.toList()
        }
        val rootFolders = ArrayList<String>()
        val rootDirs = listExternalDirs(context)
        for (rootDir in rootDirs) {
            val rootDirFile = File(rootDir)
            val splitPoint = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> rootDirFile.absolutePath.indexOf("/Android/media")
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT -> rootDirFile.absolutePath.indexOf("/Android/data")
                else -> continue
            }
            if (splitPoint < 0) {
                LogDispatcher.INSTANCE.e(TAG, "Unexpected external file dir: ${rootDirFile.absolutePath}")
            } else {
                // If canonicalization fails, the raw prefix is kept, so the root is still
                // recorded.
                var basePath = rootDirFile.absolutePath.substring(0, splitPoint)
                try {
                    basePath = File(basePath).canonicalPath
                } catch (e: IOException) {
                    LogDispatcher.INSTANCE.warn(TAG, "canonicalPath error: ${rootDirFile.absolutePath}", e)
                }
                rootFolders.add(basePath)
            }
        }
        cachedStorageRoots = rootFolders
        return rootFolders.toList()
    }

    fun getExternalStoragePath(): String {
        return Environment.getExternalStorageDirectory().absolutePath
    }

    /**
     * Lists the app's media directories (API 21+) or files directories (API 19–20) on secondary
     * volumes only. Null entries, entries under the primary external storage path, and the primary
     * files directory are all dropped.
     */
    fun listExternalDirs(context: Context): List<String> {
        val paths = ArrayList<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val externalDirs: Array<File> = context.externalMediaDirs
            for (dir in externalDirs) {
                if (dir == null || dir.absolutePath.startsWith(getExternalStoragePath())) continue
                paths.add(dir.absolutePath)
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            var externalDirs = context.getExternalFilesDirs(null)
            externalDirs = externalDirs.filter {
                it != null && it != context.getExternalFilesDir(null)
            }.toTypedArray()
            for (dir in externalDirs) paths.add(dir.absolutePath)
        }
        return paths
    }

    private const val TAG = "ExtFileHelper"

    /**
     * The tree URI is stored in default shared preferences with the root path itself as the key;
     * no entry means there is no saved tree for that root, and document access returns null.
     */
    fun getTreeUri(context: Context, storageRoot: String): Uri? {
        val uriString = PreferenceManager.getDefaultSharedPreferences(context).getString(storageRoot, null) ?: return null
        return Uri.parse(uriString)
    }

    /**
     * True exactly when the file lies under one of the secondary roots, since listExternalDirs
     * excludes primary storage.
     */
    fun isInExternalStorage(file: File, context: Context): Boolean {
        if (findStorageRoot(file, context) != null) {
            return true
        }
        return false
    }

    /**
     * A writable directory returns at once. Otherwise it opens a FileOutputStream in append mode
     * on a temporary child of a directory or on the file itself, and FileNotFoundException means
     * not writable. The answer is canWrite() of this file; the probe file is deleted only if it
     * did not exist before.
     */
    fun File?.isWritable(): Boolean {
        if (this == null) {
            return false
        }
        // File isDirectory and canWrite is fastest
        if (isDirectory && canWrite()) {
            return true
        }
        val testFile = if (isDirectory) File(this, "____temp") else this
        val isExist = testFile.exists()
        try {
            val fileOutputStream = FileOutputStream(testFile, true)
            fileOutputStream.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return false
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val result = canWrite()
        if (!isExist) {
            testFile.delete()
        }
        return result
    }

    /**
     * An existing path counts only if it is a directory. When mkdirs fails on a secondary volume,
     * getDocumentDir with acceptWrite true creates each missing segment as a directory through the
     * saved tree, and success is judged by the resulting document being a directory.
     */
    fun ensureDir(context: Context, dir: File): Boolean {
        if (dir.exists()) {
            return dir.isDirectory
        }
        val mySelf = dir.mkdirs()
        if (mySelf) {
            return true
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isInExternalStorage(dir, context)) {
                val doc = getDocumentDir(dir, context, true)
                return (doc != null && doc.isDirectory)
            }
        }
        return false
    }
}
