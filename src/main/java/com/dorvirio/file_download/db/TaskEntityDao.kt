package com.dorvirio.file_download.db

/**
 * Room DAO for download tasks; each method is a suspend function (TaskEntityDao_Impl).
 */
interface TaskEntityDao {
    suspend fun insert(taskEntity: TaskEntity)

    suspend fun insertList(taskList: List<TaskEntity>)

    suspend fun loadListGroupId(groupId: String): List<TaskEntity>

    suspend fun queryByGroupIdList(groupIds: List<String>): List<TaskEntity>

    suspend fun queryByIdList(ids: List<String>): List<TaskEntity>

    suspend fun queryByType(type: String): List<TaskEntity>

    suspend fun updateStateByType(type: String, state: Int): Int

    suspend fun deleteIdList(ids: List<String>): Int

    suspend fun deleteGroupId(groupId: String): Int

    suspend fun deleteGroupIdList(groupIds: List<String>): Int
}
