package imam.download.plugin.stats

import android.util.Log

/** Events of the reciter downloads (event "imam_download" with an action and its fields). */
object ImamDownloadStats {
    private const val EVENT = "imam_download"

    fun logDownloadStart(id: String) = send("start", "id" to id)

    fun logTaskResult(id: String, result: String, url: String?) =
        send("task_result", "id" to id, "result" to result, "url" to (url ?: ""))

    fun logUnzipResult(id: String, result: String, url: String?) =
        send("unzip_result", "id" to id, "result" to result, "url" to (url ?: ""))

    fun logDownloadDone(id: String, seconds: Long) = send("done", "id" to id, "time" to seconds.toString())

    fun logDownloadPause(id: String, reason: String) = send("pause", "id" to id, "reason" to reason)

    private fun send(act: String, vararg params: Pair<String, String>) {
        Log.i(EVENT, (listOf("act" to act) + params).joinToString { "${it.first}=${it.second}" })
    }
}
