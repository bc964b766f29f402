/*
 * Holds the mutable state of one download task and converts it to and from a map keyed by
 * field-name strings. Task states are stored as plain ints and translated through the nested
 * enum's companion. The speed fields are derived rather than supplied: each updateSpeed call
 * compares the current downloaded size and clock with the values saved by the previous call.
 * Neither fromMap nor toMap touches lastUpdateProcessTime or lastUpdateSize.
 */
package com.dorvirio.file_download.db

data class TaskEntity(
    var id: String = "",
    var taskIndex: Int? = 0,
    var url: String? = "",
    var filePath: String? = "",
    var tempPath: String? = "",
    var downloadedSize: Long? = 0,
    var totalSize: Long? = 0,
    var speed: Long? = 0,
    var speedStr: String? = "0B/s",
    var taskState: Int? = 0,
    var lastUpdateProcessTime: Long? = 0,
    var lastUpdateSize: Long? = 0,
    var retriedTimes: Int? = 0,
    var isOverRetry: Boolean? = false,
    var type: String? = "",
    var groupId: String? = "",
    var payload: String? = null,
    var name: String? = "",
) {

    enum class TaskState {
        PENDING,
        DOWNLOADING,
        PAUSE,
        DONE,
        FAILURE,
        CONNECTING,
        RETRYING,
        DELETE;

        companion object {
            /**
             * Any int outside 0..7 decodes to FAILURE, so an unexpected stored value such as 9
             * reads back as a failed task.
             */
            fun formInt(state: Int): TaskState = when (state) {
                0 -> PENDING
                1 -> DOWNLOADING
                2 -> PAUSE
                3 -> DONE
                4 -> FAILURE
                5 -> CONNECTING
                6 -> RETRYING
                7 -> DELETE
                else -> FAILURE
            }

            /**
             * The codes mirror formInt exactly, so a state survives a round trip; a null state
             * encodes as 4, the FAILURE code.
             */
            fun toInt(state: TaskState?): Int = when (state) {
                PENDING -> 0
                DOWNLOADING -> 1
                PAUSE -> 2
                DONE -> 3
                FAILURE -> 4
                CONNECTING -> 5
                RETRYING -> 6
                DELETE -> 7
                else -> 4
            }
        }
    }

    companion object {
        private const val PARAM_ID = "id"
        private const val PARAM_TASK_INDEX = "taskIndex"
        private const val PARAM_URL = "url"
        private const val PARAM_FILE_PATH = "filePath"
        private const val PARAM_TEMP_PATH = "tempPath"
        private const val PARAM_DOWNLOADED_SIZE = "downloadedSize"
        private const val PARAM_TOTAL_SIZE = "totalSize"
        private const val PARAM_SPEED = "speed"
        private const val PARAM_SPEED_STR = "speedStr"
        private const val PARAM_TASK_STATE = "taskState"
        private const val PARAM_RETRIED_TIMES = "retriedTimes"
        private const val PARAM_IS_OVER_RETRY = "isOverRetry"
        private const val PARAM_TYPE = "type"
        private const val PARAM_GROUP_ID = "groupId"
        private const val PARAM_PAYLOAD = "payload"
        private const val PARAM_NAME = "name"

        @JvmStatic
        fun fromMap(map: Map<*, *>): TaskEntity {
            // The generic cast is unchecked, so the map is only treated as string-keyed and
            // lookups below use the PARAM_ names.
            map as Map<String, *>
            return TaskEntity()
                .apply {
                    // id, url, filePath and tempPath use hard casts, so each must be present as a
                    // String or this call throws.
                    id = map[PARAM_ID] as String
                    taskIndex = map[PARAM_TASK_INDEX] as? Int ?: 0
                    url = map[PARAM_URL] as String
                    filePath = map[PARAM_FILE_PATH] as String
                    tempPath = map[PARAM_TEMP_PATH] as String
                    // Any Number is accepted, so an Int or Long value both widen to Long; a
                    // missing value becomes 0.
                    downloadedSize = (map[PARAM_DOWNLOADED_SIZE] as? Number)?.toLong() ?: 0
                    totalSize = (map[PARAM_TOTAL_SIZE] as? Number)?.toLong() ?: 0
                    // Only an Int is accepted here; a missing or differently typed value falls
                    // back to 0, which formInt reads as PENDING.
                    taskState = (map[PARAM_TASK_STATE] as? Int) ?: 0
                    retriedTimes = (map[PARAM_RETRIED_TIMES] as? Int) ?: 0
                    isOverRetry = (map[PARAM_IS_OVER_RETRY] as? Boolean) ?: false
                    // A missing type or groupId becomes "normal", not the empty string the
                    // constructor would leave.
                    type = (map[PARAM_TYPE] as? String) ?: "normal"
                    groupId = (map[PARAM_GROUP_ID] as? String) ?: "normal"
                    // A missing payload or name stays null; speed and speedStr are not read, so
                    // they keep the constructor defaults.
                    payload = (map[PARAM_PAYLOAD] as? String)
                    name = (map[PARAM_NAME] as? String)
                }
        }
    }

    /**
     * Writes the same keys fromMap reads, plus speed and speedStr.
     */
    fun toMap(): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        map[PARAM_ID] = id
        map[PARAM_TASK_INDEX] = taskIndex
        map[PARAM_URL] = url
        map[PARAM_FILE_PATH] = filePath
        map[PARAM_TEMP_PATH] = tempPath
        map[PARAM_DOWNLOADED_SIZE] = downloadedSize
        map[PARAM_TOTAL_SIZE] = totalSize
        map[PARAM_SPEED] = speed
        map[PARAM_SPEED_STR] = speedStr
        map[PARAM_TASK_STATE] = taskState
        map[PARAM_RETRIED_TIMES] = retriedTimes
        map[PARAM_IS_OVER_RETRY] = isOverRetry
        map[PARAM_TYPE] = type
        map[PARAM_GROUP_ID] = groupId
        map[PARAM_PAYLOAD] = payload
        map[PARAM_NAME] = name
        return map
    }

    /**
     * The speed baseline fields are left untouched, so the next updateSpeed still measures from
     * this object's last sample.
     */
    fun update(taskEntity: TaskEntity) {
        this.id = taskEntity.id
        this.taskIndex = taskEntity.taskIndex
        this.url = taskEntity.url
        this.filePath = taskEntity.filePath
        this.tempPath = taskEntity.tempPath
        this.downloadedSize = taskEntity.downloadedSize
        this.totalSize = taskEntity.totalSize
        this.speed = taskEntity.speed
        this.speedStr = taskEntity.speedStr
        this.taskState = taskEntity.taskState
        this.retriedTimes = taskEntity.retriedTimes
        this.isOverRetry = taskEntity.isOverRetry
        this.type = taskEntity.type
        this.groupId = taskEntity.groupId
        this.payload = taskEntity.payload
        this.name = taskEntity.name
    }

    //更新速度
    fun updateSpeed(
        //更新间隔
        interval: Long
    ) {
        // Example: downloadedSize 3,000,000, lastUpdateSize 1,000,000 and 2,000 ms elapsed give
        // 2,000,000 * 1,000 / 2,000 = 1,000,000 B/s, shown as "976KB/s".
        val nowTime = System.currentTimeMillis()
        //计算文件的下载速度
        if (downloadedSize != null && lastUpdateSize != null && lastUpdateProcessTime != null && downloadedSize!! - lastUpdateSize!! > 0 && (nowTime - lastUpdateProcessTime!!) > 0) {
            speed =
                (downloadedSize!! - lastUpdateSize!!) * 1_000 / (nowTime - lastUpdateProcessTime!!)
            //不满足计算速度的条件且距上次更新超过3个间隔时，speed变为0
        } else if (lastUpdateProcessTime != null && (nowTime - lastUpdateProcessTime!!) > 3 * interval) {//3次都没有下载任何东西，判定为没有下载
            // If neither branch applies, the previous speed is kept, so a short stall does not
            // immediately show zero.
            speed = 0
        }
        //速度格式化
        speedStr = formatFileSize(speed ?: 0)
        //保存上一次的大小
        lastUpdateSize = downloadedSize
        //保存上一次更新的时间
        lastUpdateProcessTime = nowTime
    }

    /**
     * Integer division truncates to whole units, for example 1,500 becomes "1KB/s" and 2,097,152
     * becomes "2M/s"; a negative value falls into the "B/s" case.
     */
    private fun formatFileSize(fileS: Long): String {
        return when {
            fileS < 1_024 -> fileS.toString() + "B/s"
            fileS < 1_024 * 1_024 -> (fileS / 1_024).toString() + "KB/s"
            fileS < 1_024 * 1_024 * 1_024 -> (fileS / (1_024 * 1_024)).toString() + "M/s"
            else -> (fileS / (1_024 * 1_024 * 1_024)).toString() + "G/s"
        }
    }
}
