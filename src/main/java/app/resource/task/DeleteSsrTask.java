/*
 * Removes cached SSR projects for a list of ids. Each id is looked up in the cache helper, and the
 * file path is derived from the project's HTML name. That file is deleted, then the record is
 * removed. Ids with no record are logged and skipped. Any thrown error stops the remaining ids, is
 * logged, and run still returns Unit.
 */
package app.resource.task;

import app.offline.manager.OfflineManager;
import app.cache.model.SsrProject;
import app.cache.model.SsrUtil;
import app.offline.manager.log.AppLogger;
import app.offline.manager.log.PathResolver;
import app.offline.zip.FileUtils2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

public final class DeleteSsrTask implements OfflineTask {
    public final List<String> projectIds;

    public DeleteSsrTask(List<String> projectIds) {
        this.projectIds = projectIds;
    }

    @Override
    public Object run(Continuation<? super Unit> frame) {
        try {
            AppLogger.Logger.debug("offline-resource:DeleteSSRTask", "projectId:" + this.projectIds);
            for (String projectId : this.projectIds) {
                OfflineManager manager = OfflineManager.INSTANCE;
                SsrProject project = manager.getCacheHelper().findSsrProject(projectId);
                if (project == null) {
                    AppLogger.Logger.info("offline-resource:DeleteSSRTask",
                            "localSSRProject is not contains this project, projectId:" + projectId);
                    continue;
                }
                String path = PathResolver.instance.getSsrPath(SsrUtil.getHtmlName(project));
                // Only one path is deleted here; unlike resource deletion, no ".zip" companion is
                // removed.
                FileUtils2.instance.deleteByPath(path);
                // The record is removed only after the delete call returns without throwing.
                manager.getCacheHelper().removeSsrProject(project);
            }
        } catch (Throwable e) {
            AppLogger.Logger.error("offline-resource:DeleteSSRTask", "出错了！！！:" + e.getMessage(), e);
        }
        return Unit.INSTANCE;
    }
}
