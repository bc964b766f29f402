/*
 * A ResourceFlow step that stores a newly fetched project in the local resource config and removes
 * the files of the version it replaces. It first sends the result event. Then, holding the cache
 * helper's resource lock, it loads the config, swaps the project entry by id, saves, and deletes
 * old paths. The lock is released in finally before resourceFlow.next runs, so later steps never
 * run while holding it. A suspension from next is passed up to the caller; otherwise Unit is
 * returned.
 */
package app.resource.fetch;

import com.hiwar.flutter_offline_resource.offline_resource.flow.ResourceFlow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;

import app.offline.manager.OfflineManager;
import app.offline.manager.log.AppLogger;
import app.offline.manager.log.EventTracker;
import app.offline.manager.log.PathResolver;
import app.cache.model.Project;
import app.cache.model.ResourceConfig;
import app.offline.zip.FileUtils2;

public final class ResourceUpdateFlow implements ResourceFlow.Step {
    public final ResourceFlow resourceFlow;

    public ResourceUpdateFlow(ResourceFlow resourceFlow) {
        this.resourceFlow = resourceFlow;
    }

    @Override
    public Object process(Continuation<? super Unit> continuation) {
        Project project = this.resourceFlow.getProject();
        String id = project.getId();
        if (id == null) {
            id = "";
        }
        CharSequence diffUrl = project.getDiffUrl();
        // A non-empty diff URL marks a patch, and the reported page is then the diff URL instead
        // of the full URL.
        boolean isPatch = !(diffUrl == null || diffUrl.length() == 0);
        String page = isPatch ? project.getDiffUrl() : project.getFullUrl();
        if (page == null) {
            page = "";
        }
        AppLogger.INSTANCE.debug("UpdateResourceFlow", Intrinsics.stringPlus("process, projectId:", id));
        EventTracker.INSTANCE.track("fl_resource_d_result", new ReportBlock(id, page, isPatch, project));
        Lock lock = OfflineManager.INSTANCE.getCacheHelper().getResourceLock();
        lock.lock();
        try {
            ResourceConfig localResourceConfig = OfflineManager.INSTANCE.getCacheHelper().loadResourceConfig();
            if (localResourceConfig == null) {
                AppLogger.INSTANCE.debug("offline-resource:UpdateResourceFlow", "localResourceConfig is null");
                // With no stored config yet, a new one holding only this project is saved and no
                // files are deleted.
                OfflineManager.INSTANCE.getCacheHelper().updateResourceConfig(new ResourceConfig(null, kotlin.collections.CollectionsKt.mutableListOf(new Project[]{project}), 1, null));
            } else {
                List<Project> projects = localResourceConfig.getProjects();
                if (projects != null) {
                    // Replace the stored project and remember the old version's files when its md5 changed
                    Iterator<Project> it = projects.iterator();
                    // Stays "" when no stored entry has this id or when its md5 matches the new
                    // one.
                    String oldPath = "";
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Project next = it.next();
                        if (Intrinsics.areEqual(next.getId(), id)) {
                            if (!Intrinsics.areEqual(next.getFullMd5(), project.getFullMd5())) {
                                PathResolver pathResolver = PathResolver.INSTANCE;
                                int type = next.getType();
                                String fullMd5 = next.getFullMd5();
                                if (fullMd5 == null) {
                                    fullMd5 = "";
                                }
                                oldPath = pathResolver.resolvePath(type, fullMd5);
                            }
                            // The first stored entry with this id is removed even when its md5 is
                            // unchanged, so the new project replaces it instead of being added a
                            // second time.
                            it.remove();
                            break;
                        }
                    }
                    // The new entry goes to the end of the list, so a project's position can
                    // change after each update.
                    projects.add(project);
                    // The config is saved before the old version's directory and its ".zip" are
                    // deleted.
                    OfflineManager.INSTANCE.getCacheHelper().updateResourceConfig(localResourceConfig);
                    FileUtils2 fileUtils2 = FileUtils2.instance;
                    fileUtils2.deleteByPath(oldPath);
                    fileUtils2.deleteByPath(Intrinsics.stringPlus(oldPath, ".zip"));
                    AppLogger.INSTANCE.debug("offline-resource:UpdateResourceFlow", Intrinsics.stringPlus("remove local file:", oldPath));
                    // For a patch, the path resolved from the new type and the diff md5 is deleted
                    // as well.
                    if (isPatch) {
                        PathResolver pathResolver = PathResolver.INSTANCE;
                        int type = project.getType();
                        String diffMd5 = project.getDiffMd5();
                        if (diffMd5 == null) {
                            diffMd5 = "";
                        }
                        String resolvePath = pathResolver.resolvePath(type, diffMd5);
                        fileUtils2.deleteByPath(resolvePath);
                        AppLogger.INSTANCE.debug("offline-resource:UpdateResourceFlow", Intrinsics.stringPlus("remove local file:", resolvePath));
                    }
                }
            }
        } finally {
            lock.unlock();
        }
        // Runs after the lock is released; COROUTINE_SUSPENDED is returned unchanged so the caller
        // resumes the flow later.
        Object result = this.resourceFlow.next(continuation);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
