/*
 * Maps a type string to a TaskEntityDao and decides which DAO a caller gets. Only QURAN_SOUND can
 * be served by a registered DAO. Every other type, and QURAN_SOUND with nothing registered, gets
 * the DAO of the shared TaskEntityDatabase. The first DAO added for a type stays until remove or
 * release.
 */
package com.dorvirio.file_download.db;

import app.network.http2.NetworkUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.HashMap;

public final class TaskEntityDaoManager {
    private static final HashMap<String, TaskEntityDao> taskEntityDaoMap = new HashMap<>();
    public static final String QURAN_SOUND = "quran_sound";

    private TaskEntityDaoManager() {
    }

    public static final TaskEntityDaoManager INSTANCE = new TaskEntityDaoManager();

    private static TaskEntityDao getDefaultTaskEntityDao() {
        return TaskEntityDatabase.get(NetworkUtils.INSTANCE.getContext()).taskEntityDao();
    }

    public static void add(String type, TaskEntityDao taskEntityDao) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(taskEntityDao, "taskEntityDao");
        // Blank types are skipped and existing entries are never replaced, so a second add for the
        // same type does nothing until that type is removed.
        if (!StringsKt.isBlank(type) && !taskEntityDaoMap.containsKey(type)) {
            taskEntityDaoMap.put(type, taskEntityDao);
        }
    }

    public static void release() {
        taskEntityDaoMap.clear();
    }

    public static void remove(String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        if (taskEntityDaoMap.containsKey(type)) {
            taskEntityDaoMap.remove(type);
        }
    }

    public static TaskEntityDao taskEntityDao(String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        // The default is fetched first on every call, which opens the shared database even when a
        // registered DAO ends up being returned.
        TaskEntityDao defaultTaskEntityDao = getDefaultTaskEntityDao();
        if (Intrinsics.areEqual(type, QURAN_SOUND)) {
            TaskEntityDao dao = taskEntityDaoMap.get(type);
            if (dao != null) {
                defaultTaskEntityDao = dao;
            }
            Intrinsics.checkNotNullExpressionValue(defaultTaskEntityDao, "{\n                taskEntityDaoMap[type] ?: defaultTaskEntityDao\n            }");
        }
        return defaultTaskEntityDao;
    }

}
