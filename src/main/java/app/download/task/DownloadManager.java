/*
 * Acts as a process-wide facade keyed by a type string: every operation resolves one
 * TypeFileDownloader per type, creating it on first use, and delegates to it. The first lookup
 * also registers a broadcast receiver for connectivity changes on the context held by
 * NetworkUtils. Each downloader is built with the shared taskCallback, which relays onTasksError
 * and onTaskError to every listener added through addTaskListener, in registration order.
 */
package app.download.task;

import android.content.IntentFilter;

import com.dorvirio.file_download.db.TaskEntity;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.download.callback.TaskErrorListener;
import app.network.http2.NetworkUtils;
import app.network.receiver.NetworkChangeReceiver;

public final class DownloadManager {

    public static final DownloadManager instance = new DownloadManager();

    /**
     * Null until the first getTypeManager call registers the receiver; once it is non-null, no
     * second registration happens.
     */
    public static NetworkChangeReceiver connectivityReceiver;

    /**
     * Returns the live list, not a copy, so changes made through it affect which listeners the
     * relay calls.
     */
    public static final ArrayList<TaskErrorListener> getTaskListeners() {
        return taskListeners;
    }

    // Callback that forwards task events to all registered listeners
    public static final TaskErrorListener taskCallback = new TaskErrorListener() {


        // Iterates over a copy of the listener list, so a listener that adds or removes listeners
        // from inside its callback does not disturb the loop.
        @Override
        public void onTasksError(List<TaskEntity> taskList, int type, int errorCode, String errorMsg) {
            Intrinsics.checkNotNullParameter(taskList, "taskList");
            Intrinsics.checkNotNullParameter(errorMsg, "errorMsg");
            for (TaskErrorListener taskListener : new ArrayList<>(getTaskListeners())) {
                taskListener.onTasksError(taskList, type, errorCode, errorMsg);
            }
        }


        // Uses the same snapshot relay as onTasksError, for a single task.
        @Override
        public void onTaskError(TaskEntity task, int type, int errorCode, String errorMsg) {
            Intrinsics.checkNotNullParameter(task, "task");
            Intrinsics.checkNotNullParameter(errorMsg, "errorMsg");
            for (TaskErrorListener taskListener : new ArrayList<>(getTaskListeners())) {
                taskListener.onTaskError(task, type, errorCode, errorMsg);
            }
        }
    };

    /**
     * Declared after taskCallback, which still works because the callback reads the list only when
     * invoked, after static initialization has finished.
     */
    public static final ArrayList<TaskErrorListener> taskListeners = new ArrayList();

    /**
     * LinkedHashMap keeps the per-type downloaders in the order they were first requested.
     */
    public static final Map<String, TypeFileDownloader> managers = new LinkedHashMap();

    public static void addTaskListener(TaskErrorListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        if (!taskListeners.contains(listener)) {
            taskListeners.add(listener);
        }
    }

    public static void cancelGroups(String type, List<String> groupIdList) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(groupIdList, "groupIdList");
        // Because this goes through getTypeManager, cancelling on a type never used before creates
        // an empty downloader for it and registers the receiver.
        TypeFileDownloader typeManager = getTypeManager(type);
        typeManager.deleteByGroup(groupIdList);
    }

    public static void cancelTasks(String type, List<String> taskIdList) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(taskIdList, "taskIdList");
        TypeFileDownloader typeManager = getTypeManager(type);
        typeManager.deleteTask(taskIdList);
    }

    // 获取指定类型管理器的当前任务
    public static TaskEntity getNextTask(String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        TypeFileDownloader typeManager = getTypeManager(type);
        return typeManager.getCurrentTask();
    }

    /**
     * Every type-based entry point goes through here, so the receiver is registered on the first
     * call of any of them; NetworkUtils must already hold a context by then.
     */
    public static TypeFileDownloader getTypeManager(String type) {
        // 如果网络连接的接收器未初始化，则注册它
        registerReceiver2();
        // 从管理器映射中获取指定类型的 TypeFileDownloader，如果获取到的值为 null，则创建一个新的 TypeFileDownloader 对象，并将其放入映射中
        TypeFileDownloader typeManager = managers.get(type);
        if (typeManager == null) {
            typeManager = new TypeFileDownloader(taskCallback, type);
            managers.put(type, typeManager);
        }
        return typeManager;
    }

    // 注册网络连接的接收器（仅注册一次）
    public static void registerReceiver2() {
        if (connectivityReceiver == null) {
            NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();
            // 创建一个用于接收连接变化广播的意图过滤器
            IntentFilter intentFilter = new IntentFilter();
            // The action is the platform's connectivity-change broadcast.
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // 使用意图过滤器注册接收器
            NetworkUtils.INSTANCE.getContext().registerReceiver(networkChangeReceiver, intentFilter);
            // 将接收器缓存在全局变量中，避免重复注册
            connectivityReceiver = networkChangeReceiver;
        }
    }

    // 暂停所有任务
    public static void pauseAll(String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        TypeFileDownloader typeManager = getTypeManager(type);
        typeManager.pauseAll();
    }

    public static void pauseTasks(String type, List<String> taskIdList) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(taskIdList, "taskIdList");
        TypeFileDownloader typeManager = getTypeManager(type);
        typeManager.pauseTasks(taskIdList);
    }

    // 移除任务监听器
    public static void removeTaskListener(TaskErrorListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        // 如果任务监听器列表中包含该监听器，则从列表中移除
        if (taskListeners.contains(listener)) {

            taskListeners.remove(listener);
        }
    }

    // 启动任务组
    public static void startTasks(String type, List<TaskEntity> taskEntityList) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(taskEntityList, "taskEntityList");
        // 获取任务管理器，将任务组添加到管理器中进行下载
        TypeFileDownloader typeManager = getTypeManager(type);
        // The whole list is handed over in one call; queuing and ordering are left to the
        // downloader.
        typeManager.startTaskGroup(taskEntityList);
    }
}
