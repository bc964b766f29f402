/*
 * Saves each tracked event as a JSON row in a local table, then uploads pending rows in one batch
 * and marks them finished once the upload succeeds. track builds and inserts the row, then asks
 * the queue to add a task. doPushData runs pullTrackBatch, which checks the network, reads pending
 * rows, rebuilds string maps from the stored JSON and posts them through pullTrack. A failed
 * upload skips the finished update, so those rows are left unchanged. clearDB calls deleteFinished
 * and succeeds only when it reports a positive count.
 */
package data.eventtrack

import app.config3.AppConfig
import app.config3.SdkConfig
import app.event.track.dao.EventTrackDao
import app.event.track.dao.EventTrackItem
import app.util2.TimeUtil
import app.net.http.JsonRequestBody
import app.net.http.MediaTypes
import app.net.model.Result2
import app.net.model.SimpleResponse
import app.util2.NetworkUtil
import app.util2.launchOnMain
import com.torrono.sdk.core.base.koin.CoreModule
import com.torrono.sdk.core.base.log.FLog
import com.torrono.sdk.core.configure.FlatNoNetworkError
import com.torrono.sdk.core.data.collection.EventTrack
import com.torrono.sdk.core.data.source.eventtrack.EventTrackRepository
import com.torrono.sdk.core.data.source.eventtrack.remote.EventTrackApi
import eventtrack.upload.queue.EventTrackQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID
import org.json.JSONObject

internal class EventTrackRepositoryImp(
    private val api: EventTrackApi,
    private val sdkConfigure: SdkConfig,
    private val eventTrackDao: EventTrackDao,
    private val eventTrackQueue: EventTrackQueue
) : EventTrackRepository {

    /**
     * Always returns success, because insertEventDao catches storage errors instead of passing
     * them up.
     */
    override suspend fun track(data: Map<String, String?>, priority: Int?): Result2<*> {
        val action = data["action"]
        buildEvent(data, priority)
        FLog.eventTrack("记录打点:action:$action " + " -- data:$data")
        // Called only after buildEvent has finished its insert.
        eventTrackQueue.addTask()

        return Result2.success(true)
    }

    private suspend fun buildEvent(
        data: Map<String, String?>,
        priority: Int?
    ): EventTrackItem {
        val eventId = UUID.randomUUID().toString()
        val map = data.toMutableMap()
        // These two keys overwrite any caller entries with the same names, and eventId also
        // becomes the row's own id.
        map["log_id"] = eventId
        map["logtime"] = System.currentTimeMillis().toString()
        val action = map["action"] ?: ""
        val json = JSONObject(map.toMap()).toString()
        // 99 is used when no priority is given
        val currentPriority = priority ?: 99
        val newItem = EventTrackItem(eventId, action, TimeUtil.nowFormatted(), 0, json, 0, currentPriority)
        insertEventDao(newItem)
        return newItem
    }

    /**
     * Any exception is logged and swallowed, so a failed write never stops track.
     */
    private suspend fun insertEventDao(item: EventTrackItem) {
        try {
            withContext(Dispatchers.IO) {
                eventTrackDao.insertAll(item)
                FLog.room("埋点缓存:${item.eventId} , action:${item.action}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FLog.room("数据库存入失败！ action:${item.action}")
        }
    }

    private suspend fun queryEvents(): List<EventTrackItem> {
        // Debug builds read through getPendingBatch and other builds through getPendingEvents.
        // existDB and pullTrackBatch both use this choice.
        return if (AppConfig.instance.isDebug()) {
            eventTrackDao.getPendingBatch()
        } else {
            eventTrackDao.getPendingEvents()
        }
    }

    /**
     * Returns failure with the text "empty" when the query finds no pending rows.
     */
    override suspend fun existDB(): Result2<Boolean> = withContext(Dispatchers.IO) {
        val newList = queryEvents()
        if (newList.isEmpty()) {
            Result2.failure("empty")
        } else {
            Result2.success(true)
        }
    }

    override suspend fun clearDB(): Result2<*> = withContext(Dispatchers.IO) {
        // The result is a count, so zero rows deleted is reported as a failure.
        val status = eventTrackDao.deleteFinished()
        if (status > 0) {
            Result2.success(true)
        } else {
            Result2.failure("清空数据库表失败或者数据不存在")
        }
    }

    fun reportPullFail(message: String) {
        EventTrack.trackEventTrackPullFail(message)
    }

    private suspend fun pullTrack(data: List<Map<String, String>>): Result2<SimpleResponse> {
        try {
            val response = api.track(
                appId = sdkConfigure.appId,
                JsonRequestBody(MediaTypes.jsonMediaType(), data)
            )
            // A status other than 1 counts as failure only when data is non-empty. For example,
            // status 0 with a null message gives the failure text "0".
            return if (response.status != 1 && data.isNotEmpty()) {
                val failMessage = response.message ?: response.status?.toString() ?: "network fail"
                reportPullFail(failMessage)
                FLog.error(failMessage)
                FLog.openLogError("pullTrackBatch fail:$failMessage")
                Result2.failure(failMessage)
            } else {
                Result2.success(response)
            }
        } catch (e: Exception) {
            FLog.crash(e)
            FLog.openLogError("pullTrack fail:${e.message}")

            // An exception always returns failure, but it is reported only when there were events
            // to send.
            if (data.isNotEmpty()) {
                reportPullFail(e.message ?: e.toString())
            }
            return Result2.failure(e)
        }
    }

    /**
     * 批量打点上报
     */
    private suspend fun pullTrackBatch(): Result2<SimpleResponse> = withContext(Dispatchers.IO) {
        // With no network it returns FlatNoNetworkError before reading the table.
        if (!NetworkUtil.isNetworkAvailable(CoreModule.appContext)) {
            val err = FlatNoNetworkError()
            FLog.eventTrack("没有网络")
            return@withContext Result2.failure(err)
        }
        val newList = queryEvents()
        if (newList.isEmpty()) {
            // An empty table gives a local success with status 1, and no request is sent.
            return@withContext Result2.Success(
                SimpleResponse(
                    1,
                    ""
                )
            )
        }
        FLog.eventTrack("埋点批量上报. 共${newList.size}条记录")
        val resultList = newList.map {
            val jsonMap = mutableMapOf<String, String>()
            // Each stored value is read back as a string to match the map shape that the API call
            // takes.
            val json = JSONObject(it.json)
            json.keys().forEach { key ->
                val value = json.getString(key)
                jsonMap[key] = value
            }
            jsonMap
        }

        val resp = pullTrack(resultList)
        if (resp.isSuccess) {
            FLog.eventTrack("埋点批量上报成功, 共${newList.size}条记录")
            FLog.openLogEventTrack(newList.map { it.action }.toString())
            // Runs only after success, so failed batches stay pending for a later push.
            deleteTracks(newList)
        } else {
            FLog.eventTrack("埋点批量上报失败")
        }
        return@withContext resp
    }

    private suspend fun deleteTracks(newList: List<EventTrackItem>) {
        newList.forEach { item ->
            item.setFinished(1)
        }
        // Rows are updated with the finished flag instead of being removed, despite the method
        // name.
        eventTrackDao.updateAll(*newList.toTypedArray())
        FLog.room("埋点完成:${newList.map { it.eventId }}")
    }

    override suspend fun doPushData(): Result2<*> {
        return pullTrackBatch()
    }

    override fun pushWhenInit() {
        // Adds a queue task on the main thread without recording a new event.
        launchOnMain {
            eventTrackQueue.addTask()
        }
    }
}
