package imam.download.plugin.util

import android.content.Context
import android.database.Cursor
import android.net.ConnectivityManager
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.io.File
import java.util.Locale

/**
 * Context, coroutine scope and file/size helpers shared by the reciter downloads (ImamDownloadPlugin,
 * ImamDownloadManager, the imam databases).
 */
object ImamScope {
    private var appContext: Context? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var attached = false

    fun setup(context: Context) {
        appContext = context.applicationContext ?: context
    }

    /** True on the first attach to an Activity only. */
    fun onAttach(): Boolean {
        if (attached) return false
        attached = true
        return true
    }

    fun context(): Context = appContext ?: throw IllegalStateException("ImamScope.setup not called")

    fun scope(): CoroutineScope = scope

    fun getScope(): CoroutineScope = scope

    fun isConnected(): Boolean {
        val cm = appContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        return cm.activeNetworkInfo?.isConnected == true
    }

    /** 1536.0 gives "1.50KB". */
    fun formatSize(size: Double): String {
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var value = size
        var i = 0
        while (value >= 1024 && i < units.size - 1) {
            value /= 1024
            i++
        }
        return if (i == 0) "${value.toLong()}${units[0]}" else String.format(Locale.US, "%.2f%s", value, units[i])
    }

    fun createDirectory(path: String): Boolean {
        val dir = File(path)
        return dir.isDirectory || dir.mkdirs()
    }

    fun createFile(path: String): Boolean {
        val file = File(path)
        if (file.exists()) return true
        file.parentFile?.mkdirs()
        return file.createNewFile()
    }

    fun deleteFile(file: File): Boolean = if (file.exists()) file.deleteRecursively() else true

    fun hasTable(db: SupportSQLiteDatabase, tableName: String): Boolean {
        var cursor: Cursor? = null
        return try {
            cursor = db.query("SELECT name FROM sqlite_master WHERE type='table' AND name = ?", arrayOf<Any>(tableName))
            cursor.count > 0
        } catch (e: Exception) {
            false
        } finally {
            cursor?.close()
        }
    }
}
