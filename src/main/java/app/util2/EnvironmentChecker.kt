package app.util2

import android.content.pm.PackageInfo
import android.os.Build
import android.os.Process
import android.text.TextUtils
import com.torrono.sdk.core.base.koin.CoreModule
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.nio.file.Files
import java.nio.file.Paths
import java.util.Locale

object EnvironmentChecker {

    private val suspiciousLibraries = mutableListOf<String>()

    /**
     * by traversing /proc/self/maps, see whether any line contains
     * one of [suspiciousLibraries].
     */
    private fun hasSuspiciousMaps(): Boolean {
        // Any read failure yields false, so an unreadable maps file never flags the environment.
        return kotlin.runCatching {
            FileReader("/proc/self/maps").use { reader ->
                reader.readLines().any { line ->
                    suspiciousLibraries.any {
                        line.contains(it)
                    }
                }
            }
        }.getOrElse {
            false
        }

    }

    /**
     * On N and later, checks whether the parent of the data dir can be read.
     */
    private fun isDataDirWritable(): Boolean {
        var parentFile: File?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val dataDir = CoreModule.appContext.dataDir
            val absPath = dataDir.absolutePath
            if (!TextUtils.isEmpty(absPath)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return isDataDirEscapable(absPath)
                } else {
                    parentFile = File(absPath + File.separator + "..")
                    return parentFile.canRead()
                }
            }
        }
        // Below N, or with an empty data dir path, this check reports false.
        return false
    }

    /**
     * Opens a file in [absPath] and resolves its descriptor through /proc/self/fd.
     * A link that does not end in the file's name, or a readable parent, counts as suspicious.
     */
    private fun isDataDirEscapable(absPath: String): Boolean {
        var fos: FileOutputStream? = null
        try {
            // The probe file is created inside the data dir and is not deleted here.
            var fileStr = absPath + File.separator + "wtf_probe"
            fos = FileOutputStream(fileStr)
            val fd = fos.fd
            // The raw fd number is read from FileDescriptor's private field by reflection to build
            // the /proc/self/fd path.
            val filed = fd!!.javaClass.getDeclaredField("descriptor")
            // IllegalAccessException  IllegalArgumentException
            filed.isAccessible = true

            if (filed[fd] != null && filed[fd] is Int) {
                fileStr = String.format(Locale.ENGLISH, "/proc/self/fd/%d", filed[fd])
                val path = Paths.get(fileStr)
                val linkTo = Files.readSymbolicLink(path)
                val readString = linkTo.toString()
                val start = readString.lastIndexOf(File.separator)
                // The substring keeps the leading separator, e.g. ".../wtf_probe" gives
                // "/wtf_probe".
                val fileName = readString.substring(start)
                // A different name means the descriptor resolved to a file other than the one
                // opened by path.
                if (!fileName.equals(File.separator + "wtf_probe")) {
                    return true
                } else {
                    // The probe name is replaced with ".." to test whether the parent of the
                    // resolved directory can be read.
                    val parentTxt = readString.replace("wtf_probe", "..")
                    if(File(parentTxt).canRead()){
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fos?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * checks whether [Context.getFilesDir] differs from the default paths of this package
     */
    private fun isFilesDirRelocated(): Boolean {
        val currentFilesDir = CoreModule.appContext.filesDir
        val abPath = currentFilesDir.absolutePath
        val packageName = CoreModule.appContext.packageName
        val spacePath = "/data/data/$packageName/files"
        val spaceUserPath = "/data/user/0/$packageName/files"
        // Example for package "a.b": "/data/data/a.b/files" and "/data/user/0/a.b/files" pass; any
        // other path, including other user ids, counts as relocated.
        return !spacePath.equals(abPath) && !spaceUserPath.equals(abPath)
    }

    /**
     * detect a cloned package: more than one installed package with this package name
     */
    private fun hasClonedPackage(): Boolean {
        return try {
            val packageName = CoreModule.appContext.packageName
            val packageManager = CoreModule.appContext.packageManager
            val packageInfos: List<PackageInfo> = packageManager.getInstalledPackages(0)
            // More than one entry with the same package name counts as cloned; an exception counts
            // as not cloned.
            packageInfos.filter {
                it.packageName == packageName
            }.size > 1
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }



    fun isEnvironmentSuspicious():Boolean{
        // Checks run left to right with short-circuit evaluation, so the first true result skips
        // the rest.
        return isSecondaryUserProcess() || isFilesDirRelocated() || isDataDirWritable()
                || hasSuspiciousMaps() || hasClonedPackage()
    }

    /**
     * android 多用户机制， uid/100000 = userId
     * checks whether this process runs under a user other than the first one
     */
    private fun isSecondaryUserProcess(): Boolean {
        return kotlin.runCatching {
            val uid = Process.myUid()
            // Example: uid 1010123 gives 10, a secondary user; uid 10123 gives 0. An exception
            // counts as not suspicious.
            uid / 100000 != 0
        }.getOrElse {
            false
        }
    }
}
