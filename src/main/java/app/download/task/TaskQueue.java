/*
 * Holds one current task and a list of pending tasks. pollNextTask returns the current task while
 * one is set; otherwise it removes and returns the head of the queue without making it current,
 * which is left to setCurrentTask. findTask and removeTask match by id, checking the current task
 * first and then the queue. Clearing, polling and removal take the lock, while enqueue relies on
 * the CopyOnWriteArrayList alone.
 */
package app.download.task;

import android.content.Context;

import com.dorvirio.file_download.db.TaskEntity;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.CopyOnWriteArrayList;

import app.network.http2.NetworkUtils;

public final class TaskQueue {

    /**
     * Iteration in findTask and removeTask walks a snapshot, so it tolerates adds and removes made
     * at the same time.
     */
    public final  CopyOnWriteArrayList<TaskEntity> queue = new CopyOnWriteArrayList();

    /**
     * Set only by setCurrentTask and cleared by clearCurrent, or by removeTask on a matching id;
     * pollNextTask reads it but never assigns it.
     */
    public TaskEntity currentTask;

    public Context context;

    public final void enqueue(TaskEntity taskEntity) {
        Intrinsics.checkNotNullParameter(taskEntity, "taskEntity");
        queue.add(taskEntity);
    }

    public final void clearCurrent() {
        currentTask = null;
    }

    /**
     * Guards clearing, polling and removal only; enqueue adds without it.
     */
    public final  Object lock = new Object();

    public final void clearQueue() {
        synchronized (lock) {
            queue.clear();
        }
    }

    public final TaskEntity findTask(String taskId) {
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        TaskEntity current = currentTask;
        // With no current task, the id is compared against null, which a non-null taskId never
        // equals, so the queue is searched.
        if (!Intrinsics.areEqual(taskId, current == null ? null : current.getId())) {
            for (TaskEntity taskEntity : queue) {
                if (Intrinsics.areEqual(taskEntity.getId(), taskId)) {
                    return taskEntity;
                }
            }
            return null;
        }
        return current;
    }

    public final TaskEntity getCurrentTask() {
        return currentTask;
    }

    public final CopyOnWriteArrayList<TaskEntity> getQueue() {
        return queue;
    }

    public final void initContext() {
        context = NetworkUtils.INSTANCE.getContext();
    }

    /**
     * Returns the current task unchanged while one is set; only when it is null is the head of the
     * queue removed and returned.
     */
    public final TaskEntity pollNextTask() {
        TaskEntity local_currentTask = currentTask;
        if (local_currentTask == null) {
            if (!queue.isEmpty()) {
                synchronized (lock) {
                    // Emptiness is checked again under the lock, so a poller does not remove index
                    // 0 from a list that another caller emptied after the first check.
                    if (!queue.isEmpty()) {
                        local_currentTask = queue.remove(0);
                    }
                }
            } else {
                local_currentTask = null;
            }
        }
        return local_currentTask;
    }

    public final void removeTask(TaskEntity taskEntity) {
        Intrinsics.checkNotNullParameter(taskEntity, "taskEntity");
        TaskEntity current = currentTask;
        // A task whose id matches the current one is only cleared from current; a queued entry
        // with the same id stays queued.
        if (!Intrinsics.areEqual(taskEntity.getId(), current == null ? null : current.getId())) {
            TaskEntity task = null;
            for (TaskEntity queuedTask : queue) {
                if (Intrinsics.areEqual(queuedTask.getId(), taskEntity.getId())) {
                    task = queuedTask;
                    break;
                }
            }
            // If the entry was removed by another caller in the meantime, this remove has no
            // effect.
            if (task != null) {
                synchronized (lock) {
                    queue.remove(task);
                }
            }
        } else {
            clearCurrent();
        }
    }

    public final void setCurrentTask(TaskEntity taskEntity) {
        Intrinsics.checkNotNullParameter(taskEntity, "taskEntity");
        currentTask = taskEntity;
    }
}
