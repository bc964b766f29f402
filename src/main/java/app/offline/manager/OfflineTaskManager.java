/*
 * A singleton that turns each call into a task object and hands it to IRunnableKt.execute, so no
 * method returns a result. enqueueProject alone keeps a guard: it reads OfflineManager's shared
 * list of resource keys. If the project id is already in the list, it logs and reports an
 * IllegalStateException to the listener instead of running. Otherwise it adds the id and gives
 * that same list to the FetchListenerWrapper. initConfig enqueues every SSR project without a
 * listener and then passes the config's deletes to cleanProjects, while checkProject bypasses the
 * guard.
 */
package app.offline.manager;

import com.hiwar.flutter_offline_resource.offline_resource.flow.ResourceFlow;

import kotlin.collections.CollectionsKt;

import java.util.List;

import app.cache.listener.FetchListener;
import app.cache.listener.FetchListenerWrapper;
import app.offline.manager.log.AppLogger;
import app.cache.model.Project;
import app.cache.model.SsrConfig;
import app.cache.model.SsrProject;
import app.resource.task.CheckAndUpdateResTask;
import app.resource.task.CheckAndUpdateSSRTask;
import app.resource.task.DeleteResourceTask;
import app.resource.task.DeleteSsrTask;
import app.resource.task.FetchResCfgTask;
import app.resource.task.FetchSsrCfgTask;
import app.resource.task.IRunnableKt;
import app.resource.task.OfflineClearTask;

public final class OfflineTaskManager {
    public static final OfflineTaskManager INSTANCE = new OfflineTaskManager();

    public final void loadProjects(List<String> projectIds) {
        IRunnableKt.execute(new DeleteResourceTask(projectIds));
    }

    public final void cleanProjects(List<String> projectIds) {
        IRunnableKt.execute(new DeleteSsrTask(projectIds));
    }

    public final void downloadProject(Project project, ResourceFlow.Callback callback) {
        IRunnableKt.execute(new CheckAndUpdateResTask(project, callback));
    }

    public final void enqueueProject(SsrProject project, FetchListener fetchListener) {
        // This is OfflineManager's own list, mutated in place below, so the guard sees ids added
        // by earlier calls.
        List<String> resourceKeys = OfflineManager.INSTANCE.getResourceKeys();
        // An SSR task for this project is already running
        if (CollectionsKt.contains(resourceKeys, project.getId())) {
            String message = "校验更新:" + project.getId() + " 的SSR任务进行中，拦截。";
            AppLogger.INSTANCE.error("OfflineTaskManager", message);
            // With a null listener, as from initConfig, a rejected project is only logged.
            if (fetchListener != null) {
                fetchListener.onError(project, new IllegalStateException(message));
                return;
            }
            return;
        }
        String id = project.getId();
        // A null id is recorded as the empty string.
        resourceKeys.add(id == null ? "" : id);
        // The wrapper receives the same shared list that now holds this project's key.
        IRunnableKt.execute(new CheckAndUpdateSSRTask(project, new FetchListenerWrapper(fetchListener, resourceKeys)));
    }

    public final void clearTasks() {
        IRunnableKt.execute(new OfflineClearTask());
    }

    public final void initConfig(SsrConfig config) {
        List<SsrProject> projects = config.getProjects();
        if (projects != null) {
            for (SsrProject project : projects) {
                // No listener is passed, so duplicates found here are only logged; all projects
                // are enqueued before any deletes are scheduled.
                INSTANCE.enqueueProject(project, null);
            }
        }
        List<String> deletes = config.getDeletes();
        if (deletes != null) {
            INSTANCE.cleanProjects(deletes);
        }
    }

    public final void setPaused(boolean value) {
        IRunnableKt.execute(new FetchResCfgTask(value));
    }

    public final void setLogEnabled(boolean value) {
        IRunnableKt.execute(new FetchSsrCfgTask(value));
    }

    public final void checkProject(SsrProject project, FetchListener fetchListener) {
        // A fresh empty list means this path neither checks nor records the shared keys, so it can
        // run alongside an enqueued task for the same project.
        IRunnableKt.execute(new CheckAndUpdateSSRTask(project, new FetchListenerWrapper(fetchListener, new java.util.ArrayList<>())));
    }
}
