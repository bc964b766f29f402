/*
 * Forwards fetch outcomes to an optional FetchListener and, on completion or failure, clears the
 * project's bookkeeping. Its id is removed from the caller's list of in-flight SSR task ids, and
 * the project is handed to the cache helper's removeRemoteSsrProject. Updates are only forwarded,
 * so a project stays tracked until done or error arrives. The listener may be null; the task list
 * may not.
 */
package app.cache.listener;

import app.offline.manager.OfflineConfigCenter;
import app.offline.manager.OfflineManager;
import app.offline.manager.log.AppLogger;
import app.cache.model.SsrProject;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class FetchListenerWrapper {
    /**
     * The same list object the caller passed in; removals happen in place, so the caller sees
     * them.
     */
    public final List<String> checkingSSRTasks;
    public final FetchListener listener;

    public FetchListenerWrapper(FetchListener listener, List<String> checkingSSRTasks) {
        Intrinsics.checkNotNullParameter(checkingSSRTasks, "checkingSSRTasks");
        this.listener = listener;
        this.checkingSSRTasks = checkingSSRTasks;
    }

    public final void notifyDone(SsrProject project) {
        Intrinsics.checkNotNullParameter(project, "project");
        FetchListener fetchListener = this.listener;
        if (fetchListener != null) {
            fetchListener.onDone(project);
        }
        // A null id becomes the empty string, so the removal can then only match an empty-string
        // entry.
        List<String> list = this.checkingSSRTasks;
        String id = project.getId();
        if (id == null) {
            id = "";
        }
        list.remove(id);
        OfflineManager.INSTANCE.getCacheHelper().removeRemoteSsrProject(project);
    }

    /**
     * Unlike notifyDone, project may be null here: the listener still gets the error and the
     * empty-string id is removed, but the cache helper call is skipped.
     */
    public final void notifyError(SsrProject project, Throwable e) {
        String str;
        Intrinsics.checkNotNullParameter(e, "e");
        AppLogger.INSTANCE.error("SSRFetchListenerWrapper", "httpUrl is null, return.", e);
        FetchListener fetchListener = this.listener;
        if (fetchListener != null) {
            fetchListener.onError(project, e);
        }
        List<String> list = this.checkingSSRTasks;
        if (project == null || (str = project.getId()) == null) {
            str = "";
        }
        list.remove(str);
        OfflineConfigCenter cacheHelper = OfflineManager.INSTANCE.getCacheHelper();
        if (project != null) {
            cacheHelper.removeRemoteSsrProject(project);
        }
    }

    /**
     * Only forwards; the id stays in checkingSSRTasks and the cache helper is not called.
     */
    public final void notifyUpdate(SsrProject project) {
        Intrinsics.checkNotNullParameter(project, "project");
        FetchListener fetchListener = this.listener;
        if (fetchListener != null) {
            fetchListener.onUpdate(project);
        }
    }
}
