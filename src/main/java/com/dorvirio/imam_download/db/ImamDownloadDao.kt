package com.dorvirio.imam_download.db

/**
 * Room DAO over imam_download_list; each method is a suspend function (ImamDownloadDao_Impl).
 */
interface ImamDownloadDao {

    suspend fun insert(taskEntity: ImamDownloadEntity)

    suspend fun insertList(taskList: List<ImamDownloadEntity>)

    suspend fun loadList(): List<ImamDownloadEntity>

    suspend fun load(id: String): ImamDownloadEntity?

    suspend fun deleteId(id: String): Int

    suspend fun deleteIdList(idList: List<String>): Int

    /**
     * Sets the given state on every row except those already marked downloaded. Returns the number
     * of rows changed.
     */
    suspend fun updateStateByType(downloadState: String): Int
}
