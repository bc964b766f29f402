/*
 * Reconciles offline files on disk with the cached resource and SSR configs in both directions.
 * run first deletes files in the resource directories of types 1, 2 and 3 that no config entry
 * matches. It then prunes resource config entries whose path no longer exists. It does the same
 * for the SSR directory and SSR config. An exception in any step skips the steps after it and is
 * only logged.
 */
package app.resource.task;

import app.offline.manager.OfflineConfigCenter;
import app.offline.manager.OfflineManager;
import app.cache.model.Project;
import app.cache.model.ResourceConfig;
import app.cache.model.SsrConfig;
import app.cache.model.SsrProject;
import app.cache.model.SsrUtil;
import app.offline.manager.log.AppLogger;
import app.offline.manager.log.PathResolver;
import app.offline.zip.FileUtils2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * 资源清理任务
 *
 */
public final class OfflineClearTask implements OfflineTask {
    @Override
    public Object run(Continuation<? super Unit> frame) {
        try {
            // Only resource types 1, 2 and 3 are scanned; each type has its own directory from the
            // path resolver.
            this.clearResourceFiles(1);
            this.clearResourceFiles(2);
            this.clearResourceFiles(3);
            this.clearResourceConfigs();
            this.clearSsrFiles();
            this.clearSsrConfigs();
        } catch (Throwable e) {
            AppLogger.Logger.error("offline-resource:ClearTask", "出错了！！！:" + e.getMessage(), e);
        }
        return Unit.INSTANCE;
    }

    public final void clearResourceConfigs() {
        OfflineConfigCenter helper = OfflineManager.INSTANCE.getCacheHelper();
        // The load, prune and save sequence runs while holding the helper's resource lock, and the
        // finally block releases it even if loading or saving throws.
        Lock lock = helper.getResourceLock();
        lock.lock();

        try {
            ResourceConfig config = helper.loadResourceConfig();
            if (config != null) {
                List<Project> projects = config.getProjects();
                if (projects != null) {
                    Iterator<Project> iterator = projects.iterator();

                    while (iterator.hasNext()) {
                        Project project = iterator.next();
                        int type = project.getType();
                        String md5 = project.getFullMd5();
                        if (md5 == null) {
                            // Uses the same null-to-empty MD5 fallback as deletion, so the checked
                            // path matches the one files were stored under.
                            md5 = "";
                        }
                        String path = PathResolver.instance.getResourcePath(type, md5);
                        // Only the resolved path is checked, not its ".zip" sibling, so an entry
                        // with just a zip left is still dropped.
                        if (!FileUtils2.instance.exists2(path)) {
                            // Removing through the iterator edits the list while walking it
                            // without a ConcurrentModificationException.
                            iterator.remove();
                            AppLogger.Logger.info("offline-resource:ClearTask", "delete resource config:" + project.getId());
                        }
                    }

                    // The config is saved whenever its project list is non-null, even when no
                    // entry was removed.
                    helper.updateResourceConfig(config);
                }
            }
        } finally {
            lock.unlock();
        }

    }

    public final void clearResourceFiles(int type) {
        File dir = PathResolver.instance.getResourceDir(type);
        // A missing resource directory, or a path that is not a directory, means there is nothing
        // to scan.
        if (dir.exists()) {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null && files.length != 0) {
                    for (File file : files) {
                        // The extension is stripped, so both "abc" and "abc.zip" map to MD5 "abc"
                        // and survive together only if an entry of this type has that MD5.
                        // hasResourceConfig reloads the config for every file and does so without
                        // taking the resource lock.
                        if (!this.hasResourceConfig(type, kotlin.io.FilesKt.getNameWithoutExtension(file))) {
                            // The whole entry is deleted through FileUtils2, whether it is an
                            // extracted directory or a zip file.
                            FileUtils2.instance.delete(file);
                            AppLogger.Logger.info("offline-resource:ClearTask", "delete resource File:" + file.getAbsolutePath());
                        }
                    }
                }
            }
        }

    }

    public final void clearSsrConfigs() {
        OfflineConfigCenter helper = OfflineManager.INSTANCE.getCacheHelper();
        // SSR pruning is guarded by the helper's separate SSR lock, released in finally.
        Lock lock = helper.getSsrLock();
        lock.lock();

        try {
            SsrConfig ssrConfig = helper.loadSsrConfig();
            if (ssrConfig != null) {
                List<SsrProject> projects = ssrConfig.getProjects();
                if (projects != null) {
                    Iterator<SsrProject> iterator = projects.iterator();

                    while (iterator.hasNext()) {
                        SsrProject project = iterator.next();
                        String path = PathResolver.instance.getSsrPath(SsrUtil.getHtmlName(project));
                        // An SSR entry is dropped when the file named by its HTML name is absent.
                        if (!FileUtils2.instance.exists2(path)) {
                            iterator.remove();
                            AppLogger.Logger.info("offline-resource:ClearTask", "delete ssr config:" + project.getId());
                        }
                    }

                    helper.updateSsrConfig(ssrConfig);
                }
            }
        } finally {
            lock.unlock();
        }

    }

    public final void clearSsrFiles() {
        File dir = PathResolver.instance.getSsrDir();
        if (dir.exists()) {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null && files.length != 0) {
                    for (File file : files) {
                        // The full file name, extension included, is compared with each project's
                        // HTML name, unlike resource files, which are matched by name without
                        // extension.
                        String name = file.getName();
                        if (!this.hasSsrConfig(name)) {
                            FileUtils2.instance.delete(file);
                            AppLogger.Logger.info("offline-resource:ClearTask", "delete ssr File:" + file.getAbsolutePath());
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns true at the first project with the same type and an equal full MD5. The equality
     * check is null-safe, so a project with a null MD5 never matches a file name. It returns false
     * when the config or its list is null. For example, type 2 with "abc" matches only a project
     * whose type is 2 and whose MD5 is "abc".
     */
    public final boolean hasResourceConfig(int type, String md5) {
        ResourceConfig config = OfflineManager.INSTANCE.getCacheHelper().loadResourceConfig();
        if (config != null) {
            Iterable<Project> projects = config.getProjects();
            if (projects != null) {
                for (Project project : projects) {
                    if (project.getType() == type && Intrinsics.areEqual(project.getFullMd5(), md5)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true when any SSR project's HTML name equals the given name, and false when the
     * config, its list or every comparison comes up empty.
     */
    public final boolean hasSsrConfig(String htmlName) {
        SsrConfig ssrConfig = OfflineManager.INSTANCE.getCacheHelper().loadSsrConfig();
        if (ssrConfig != null) {
            Iterable<SsrProject> projects = ssrConfig.getProjects();
            if (projects != null) {
                for (SsrProject project : projects) {
                    if (Intrinsics.areEqual(SsrUtil.getHtmlName(project), htmlName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
