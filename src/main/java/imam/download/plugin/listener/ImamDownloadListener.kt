package imam.download.plugin.listener

import com.dorvirio.imam_download.db.ImamDownloadEntity

/** Told by ImamDownloadManager when one reciter download or the whole list changes state. */
interface ImamDownloadListener {
    fun onDownloadStateChanged(imamDownloadEntity: ImamDownloadEntity, downloadState: Int)

    fun onListStateChanged(list: List<ImamDownloadEntity>, downloadState: Int)
}
