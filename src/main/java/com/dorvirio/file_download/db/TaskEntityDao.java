package com.dorvirio.file_download.db;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * Each method is a Kotlin suspend function as seen from Java. It returns either the result or the
 * coroutine suspension marker, and in the latter case the result reaches the continuation later.
 */
public interface TaskEntityDao {
    Object insert(TaskEntity  taskEntity, Continuation<? super Unit> continuation);

    Object insertList(List<TaskEntity> taskList, Continuation<? super Unit> continuation);

    Object loadListGroupId(String groupId, Continuation<? super List<TaskEntity>> continuation);

    Object queryByGroupIdList(List<String> groupIds, Continuation<? super List<TaskEntity>> continuation);

    Object queryByIdList(List<String> ids, Continuation<? super List<TaskEntity>> continuation);

    Object queryByType(String type, Continuation<? super List<TaskEntity>> continuation);

    Object updateStateByType(String type, int state, Continuation<? super Integer> continuation);

    Object deleteIdList(List<String> ids, Continuation<? super Integer> continuation);

    Object deleteGroupId(String groupId, Continuation<? super Integer> continuation);

    Object deleteGroupIdList(List<String> groupIds, Continuation<? super Integer> continuation);

}
