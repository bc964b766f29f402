package com.dorvirio.imam_download.db;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * Each method is a Kotlin suspend function seen from Java. It takes a Continuation and returns
 * either the result or the coroutine-suspended marker.
 */
public interface ImamDownloadDao {

    Object insert(ImamDownloadEntity taskEntity, Continuation<? super Unit> continuation);

    Object insertList(List<ImamDownloadEntity> taskList, Continuation<? super Unit> continuation);

    Object loadList(Continuation<? super List<ImamDownloadEntity>> continuation);

    Object load(String id, Continuation<? super ImamDownloadEntity> continuation);

    Object deleteId(String id, Continuation<? super Integer> continuation);

    Object deleteIdList(List<String> idList, Continuation<? super Integer> continuation);

    /**
     * Sets the given state on every row except those already marked downloaded. Returns the number
     * of rows changed.
     */
    Object updateStateByType(String downloadState, Continuation<? super Integer> continuation);
}
