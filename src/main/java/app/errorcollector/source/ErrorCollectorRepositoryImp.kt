/*
 * Collects thrown exceptions into a local error table and uploads them to the server in batches.
 * insertItem builds a stack summary and hashes it with md5. It skips any exception whose hash is
 * already stored; otherwise it saves the type, summary and message as JSON and adds a task to the
 * queue. upload checks the network and loads the pending rows, which are recent ones in debug
 * builds and all rows otherwise. It turns each stored JSON object into a string map and sends the
 * batch through doUpload, then deletes exactly the sent rows once the server reports status 1. The
 * stored rows are the state shared between collection and upload.
 */
package app.errorcollector.source

import app.net.model.MessageResponse
import app.net.model.Result2
import app.net.api.ApiClient
import app.util2.NetworkUtil
import app.util2.TimeUtil
import app.util2.StringUtil2.md5
import app.util2.withIo
import app.config3.AppConfig
import app.errorcollector.dao.ErrorDao
import app.errorcollector.dao.ErrorRecord
import errorcollector.upload.ErrorCollectorQueue
import com.torrono.sdk.core.base.koin.CoreModule
import com.torrono.sdk.core.base.log.FLog
import com.torrono.sdk.core.configure.FlatNoNetworkError
import com.torrono.sdk.library.errorcollector.source.ErrorCollectorRepository
import com.torrono.sdk.library.errorcollector.source.remote.ErrorCollectorApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * When bodyBuilder is null, doUpload fails without calling the API, so the stored records stay in
 * the table.
 */
class ErrorCollectorRepositoryImp(
    private val appId: String,
    private val api: ErrorCollectorApi,
    private val dao: ErrorDao,
    private val queue: ErrorCollectorQueue,
    private val bodyBuilder: ApiClient?,
) : ErrorCollectorRepository {

    private val stackDepth = 200                                 // 上报堆栈的最大帧数

    /**
     * 清空数据库表
     */
    suspend fun clearTables(list: List<ErrorRecord>): Result2<Boolean> {
        return try {
            // Records are deleted one at a time, and the first exception stops the loop. Rows
            // already deleted stay deleted, the rest remain, and an error result is returned.
            list.forEach {
                dao.deleteErrors(it)
            }
            FLog.errorCollector("清空数据库表成功 - ${TimeUtil.nowFormatted()}")
            Result2.success(true)
        } catch (e: Exception) {
            FLog.error(e)
            Result2.error(e)
        }
    }

    override suspend fun destroy() {
    }

    /**
     * 上传
     */
    suspend fun doUpload(logs: List<Map<String, String>>): Result2<MessageResponse> {
        val text = bodyBuilder?.buildFlatRequestBody(logs)
        // A null body, or a body that is not a RequestBody, ends the upload before any network
        // call.
        if (text == null || text !is RequestBody) {
            return Result2.failure("buildFlatRequestBody fail")
        }
        //  上报
        val resp = api.upload(appId, text)
        // 批量上报成功/无数据  算彻底上报成功
        if ((resp.status == 1) || logs.isEmpty()) {
            return Result2.success(resp)
        }
        //  数据异常
        val msg = resp.message ?: resp.status?.toString() ?: "network fail"
        FLog.error(msg)
        FLog.openLogError("ErrorCollector doUpload fail:${msg}")
        return Result2.failure(msg)
    }

    /**
     * 查询待上传数据
     */
    suspend fun queryPendingItems(): List<ErrorRecord> {
        // Debug builds upload only what getRecentErrors returns, while other builds upload every
        // stored record.
        return if (AppConfig.instance.isDebug()) dao.getRecentErrors() else dao.getAllErrors()
    }

    suspend fun buildStackSummary(e: Throwable, depth: Int): String {
        val trace = e.stackTrace
        val header = "${e.javaClass.simpleName}:${e.message}"
        // Frames are joined after the "Type:message" header. For example, an IOException with
        // message "closed" and two frames gives "IOException:closed||frame1||frame2". A trace
        // shorter than depth is taken whole.
        val body = trace
            .take(minOf(depth, trace.size))
            .joinToString(separator = "||")

        return "$header||$body"
    }

    /**
     * 根据异常的栈内容去重，避免栈相同数据多次上报
     */
    suspend fun containsMd5(s: String): Result2<Boolean> {
        // Finding a stored record with this hash means the same summary was collected before.
        val md5 = dao.getErrorByMd5(s)
        return Result2.success(md5 != null)
    }

    override suspend fun insertItem(exception: Throwable): Result2<Boolean> = withIo {
        return@withIo try {
            val s = buildStackSummary(exception, stackDepth)
            val md5 = s.md5()
            val result = containsMd5(md5)
            // Any value other than an explicit false, including a missing success value, is
            // treated as a duplicate and the exception is discarded.
            if (result.successValue != false) {
                FLog.errorCollector("上报Crash采样:md5重复,丢弃搜集")
                return@withIo Result2.success(false)
            }
            //  处理data
            val map = mapOf(
                "action" to "error",
                "type" to exception.javaClass.simpleName,
                "stack" to buildStackSummary(exception, stackDepth),
                "msg" to exception.message
            )
            //  插入sql
            dao.insertErrors(
                ErrorRecord(exception.javaClass.simpleName, TimeUtil.nowFormatted(), TimeUtil.currentTimeMillis(), JSONObject(map.toMap()).toString(), md5, 0)
            )
            // The task is queued only after the insert returns, so a failed insert skips the queue
            // and yields an error result.
            queue.addTask()
            return@withIo Result2.success(true)
        } catch (e: Exception) {
            e.printStackTrace()
            return@withIo Result2.error(e)
        }
    }

    override suspend fun upload(): Result2<Boolean> = withContext(Dispatchers.IO) {
        // Without a network nothing is read or deleted, and the error result carries
        // FlatNoNetworkError.
        if (NetworkUtil.isNoNetwork(CoreModule.appContext)) {
            return@withContext Result2.error(FlatNoNetworkError())
        }
        //  查询需要上传的数据
        val pendingItems = queryPendingItems()
        if (pendingItems.isEmpty()) {
            return@withContext Result2.success(true)
        }

        FLog.errorCollector("错误信息批量上报. 共${pendingItems.size}条记录" )
        //  构建批量上传数据
        val logs = pendingItems.map {
            val aMap = mutableMapOf<String, String>()
            val jsonObject = JSONObject(it.json)
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = jsonObject.getString(key)
                aMap[key] = value
            }
            aMap
        }
        FLog.errorCollector("错误信息批量上报:$logs")
        //  上传
        val timeOut = doUpload(logs)
        // A failed upload returns success(false) rather than an error and leaves the records in
        // place for a later attempt.
        if (!timeOut.isSuccess) {
            return@withContext Result2.success(false)
        } else {
            FLog.errorCollector("错误信息批量上报成功")
        }
        // Only the records that were sent are deleted, so rows inserted while the upload ran
        // remain for the next batch.
        val tempResult = clearTables(pendingItems)
        if (tempResult.isSuccess) {
            FLog.errorCollector("错误信息数据库清空")
            return@withContext Result2.success(true)
        } else {
            return@withContext Result2.success(false)
        }
    }

}
