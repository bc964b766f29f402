/*
 * Removes cached offline resource packages for a list of project ids. For each id it looks up the
 * project record in the cache helper and resolves the on-disk path from the record's type and full
 * MD5. It then deletes that path and its ".zip" sibling and drops the record. Unknown ids are
 * logged and skipped. The first thrown error ends the loop and is only logged, and run returns
 * Unit directly without suspending.
 */
package app.resource.task;

import app.offline.manager.OfflineManager;
import app.cache.model.Project;
import app.offline.manager.log.AppLogger;
import app.offline.manager.log.PathResolver;
import app.offline.zip.FileUtils2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

public final class DeleteResourceTask implements OfflineTask {
    public final List<String> projectIds;

    public DeleteResourceTask(List<String> projectIds) {
        this.projectIds = projectIds;
    }

    @Override
    public Object run(Continuation<? super Unit> frame) {
        try {
            AppLogger.Logger.debug("offline-resource:DeleteResourceTask", "run, projectIds:" + this.projectIds);
            for (String projectId : this.projectIds) {
                OfflineManager manager = OfflineManager.INSTANCE;
                Project project = manager.getCacheHelper().findResourceProject(projectId);
                if (project == null) {
                    AppLogger.Logger.info("offline-resource:DeleteResourceTask",
                            "localResourceConfig is not contains this project, projectId:" + projectId);
                    continue;
                }
                int type = project.getType();
                String md5 = project.getFullMd5();
                if (md5 == null) {
                    // A missing MD5 falls back to the empty string, so the path resolver always
                    // receives a non-null value.
                    md5 = "";
                }
                String path = PathResolver.instance.getResourcePath(type, md5);
                // 删除解压后的目录及对应的zip包
                FileUtils2 fileUtils = FileUtils2.instance;
                fileUtils.deleteByPath(path);
                // The archive sits beside the extracted path with ".zip" appended, for example
                // "…/abc" and "…/abc.zip". Both deletes run before the record is removed, so a
                // throw during deletion leaves the record in the cache.
                fileUtils.deleteByPath(path + ".zip");
                manager.getCacheHelper().removeResourceProject(project);
            }
        } catch (Throwable e) {
            AppLogger.Logger.error("offline-resource:DeleteResourceTask", "error:" + e.getMessage(), e);
        }
        return Unit.INSTANCE;
    }
}
