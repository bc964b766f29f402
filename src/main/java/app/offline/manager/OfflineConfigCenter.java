/*
 * Keeps two kinds of offline configuration, resource projects and SSR projects, each as a local
 * copy and a pending copy, loaded lazily from ResourceCacheStore on first read and written back to
 * it on every update. Each of the four config fields has its own ReentrantLock, and the local load
 * and update paths also rebuild a map from web identifier to project. Because the locks are
 * reentrant, the remove methods can hold a lock while calling the load, update and save methods
 * that take the same lock again. Lookups search the pending and local copies and pass matches to
 * OfflineTaskManager to download, enqueue or check, and resolveUrlType classifies a URL against
 * the same four sources. New remote configs come in through the diff checks, which keep them as
 * pending only when they carry projects or deletes.
 */
package app.offline.manager;

import android.net.Uri;

import com.hiwar.flutter_offline_resource.offline_resource.flow.ResourceFlow;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import app.cache.listener.FetchListener;
import app.offline.manager.log.AppLogger;
import app.cache.model.Project;
import app.cache.model.ProjectExtend;
import app.cache.model.ResourceConfig;
import app.cache.model.SsrConfig;
import app.cache.model.SsrProject;
import app.cache.store.ResourceCacheStore;
import offline.util.UriUtilsKt;

/**
 * 类描述：配置中心，本地与待处理配置的读写均加锁
 */
public final class OfflineConfigCenter {
    private static final String TAG = "offline-resource:" + "OfflineConfigCenter";

    /**
     * Each lock guards one config field: resourceLock for resourceConfig and resourceProjects,
     * ssrLock for the SSR pair, and the two remote locks for the pending configs.
     */
    public final ReentrantLock resourceLock = new ReentrantLock();
    public final ReentrantLock ssrLock = new ReentrantLock();
    public final ReentrantLock remoteResourceLock = new ReentrantLock();
    public final ReentrantLock remoteSsrLock = new ReentrantLock();

    /**
     * Local configs stay null until the first load or update; while a field is null, the next load
     * reads the store again.
     */
    public ResourceConfig resourceConfig;
    public SsrConfig ssrConfig;

    /**
     * Web-identifier indexes of the local configs, cleared and refilled whenever the matching
     * config is loaded from the store or replaced by an update.
     */
    public ConcurrentHashMap<String, Project> resourceProjects = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, SsrProject> ssrProjects = new ConcurrentHashMap<>();

    /**
     * Pending configs, read lazily from the store's pending-handle entries and replaced through
     * the save methods.
     */
    public ResourceConfig remoteResourceConfig;
    public SsrConfig remoteSsrConfig;


    /**
     * 在待处理的资源配置中按web标识查找项目并交给任务管理器下载
     * @param web 资源项目web标识
     */
    public final void dispatchResource(String web, ResourceFlow.Callback callback) {
        Collection<Project> projects;
        Intrinsics.checkNotNullParameter(web, "web");
        // Only the pending resource config is searched; the first project whose extend web equals
        // the argument is downloaded and the loop stops, and when nothing matches the callback is
        // never invoked.
        ResourceConfig config = getRemoteResourceConfig();
        if (config != null) {
            projects = config.getProjects();
            if (projects != null) {
                for (Project project : projects) {
                    ProjectExtend extend = project.getExtend();
                    // A project with no extend compares as null, which never equals the non-null
                    // web argument, so it is skipped.
                    if (Intrinsics.areEqual(extend != null ? extend.getWeb() : null, web)) {
                        OfflineTaskManager.INSTANCE.downloadProject(project, callback);
                        return;
                    }
                }
            }
        }
    }

    public final void prefetchResources(boolean enabled) {
        List<Project> projects;
        ResourceConfig config = this.getRemoteResourceConfig();
        projects = config == null ? null : config.getProjects();
        boolean flag = projects == null || projects.isEmpty();
        if (!flag) {
            // With a non-empty pending list and enabled set, every pending project is downloaded
            // with no callback attached.
            if (enabled) {
                for (Project project : projects) {
                    OfflineTaskManager.INSTANCE.downloadProject(project, null);
                }
            }
        } else {
            OfflineTaskManager.INSTANCE.setPaused(enabled);
        }
    }

    /**
     * 先在待处理的SSR配置、再在本地SSR配置中按web标识查找项目并处理
     * @param key 项目web标识
     * @param listener 结果回调，未找到项目时回调错误
     */
    public final void checkProject(String key, FetchListener listener) {
        Collection<SsrProject> projects;
        Intrinsics.checkNotNullParameter(key, "key");
        // A project found in the pending SSR config is enqueued and the search stops, so the local
        // config is consulted only for keys the pending config lacks.
        SsrConfig remoteConfig = getRemoteSsrConfig();
        if (remoteConfig != null) {
            projects = remoteConfig.getProjects();
            if (projects != null) {
                for (SsrProject ssrProject : projects) {
                    if (Intrinsics.areEqual(ssrProject.getWeb(), key)) {
                        OfflineTaskManager.INSTANCE.enqueueProject(ssrProject, listener);
                        return;
                    }
                }
            }
        }

        // The local path calls checkProject on the task manager rather than enqueueProject.
        SsrConfig config = loadSsrConfig();
        if (config != null) {
            projects = config.getProjects();
            if (projects != null) {
                for (SsrProject ssrProject : projects) {
                    if (Intrinsics.areEqual(ssrProject.getWeb(), key)) {
                        OfflineTaskManager.INSTANCE.checkProject(ssrProject, listener);
                        return;
                    }
                }
            }
        }
        // The error is reported only when neither config has the key; a null listener means a miss
        // goes unreported.
        if (listener != null) {
            listener.onError(null, new IllegalStateException("it is not config to check"));
        }
    }

    /**
     * 检查待处理的SSR配置列表；列表非空时等待待处理任务完成
     */
    public final void checkSsrConfig(boolean enabled) {
        SsrConfig config = getRemoteSsrConfig();
        Collection<SsrProject> collection = config == null ? null : config.getProjects();
        boolean flag = collection == null || collection.isEmpty();
        if (flag) {
            OfflineTaskManager.INSTANCE.setLogEnabled(enabled);
            return;
        }
        // initConfig runs only when enabled is true and the pending list is non-empty; the log
        // line below is written for any non-empty list, whatever enabled is.
        if (enabled) {
            OfflineTaskManager.INSTANCE.initConfig(config);
        }
        AppLogger.INSTANCE.log(TAG, "checkSSRConfig, pendingProjects isNotEmpty, waiting for handle pending task.");
    }

    public final ReentrantLock getResourceLock() {
        return this.resourceLock;
    }

    public final ResourceConfig loadResourceConfig() {
        ResourceConfig result;
        this.resourceLock.lock();
        try {
            // The store is read only while the field is null; once a config is loaded, later calls
            // return the cached object without touching the store.
            if (this.resourceConfig == null) {
                this.resourceConfig = ResourceCacheStore.INSTANCE.getLocalResourceConfig();
                ConcurrentHashMap<String, Project> projects = this.resourceProjects;
                // Clearing first ensures the index never mixes projects from an earlier config
                // with the freshly loaded one.
                projects.clear();
                ResourceConfig config = this.resourceConfig;
                if (config != null) {
                    Collection<Project> items = config.getProjects();
                    if (items != null) {
                        Iterator<Project> iterator = items.iterator();

                        while (iterator.hasNext()) {
                            Project project = iterator.next();
                            ProjectExtend extend = project.getExtend();
                            String web = extend == null ? null : extend.getWeb();
                            // Projects without an extend or web are left out of the index; when
                            // two projects share a web, the later put replaces the earlier, so for
                            // two projects with web "/home" the map keeps the second.
                            if (web != null) {
                                projects.put(web, project);
                            }
                        }
                    }
                }
            }

            result = this.resourceConfig;
        } finally {
            this.resourceLock.unlock();
        }

        return result;
    }

    public final Project findResourceProject(String projectId) {
        Intrinsics.checkNotNullParameter(projectId, "projectId");
        Project project = null;
        this.resourceLock.lock();
        try {
            // The config is read through OfflineManager's cache helper while resourceLock is held.
            ResourceConfig config = OfflineManager.INSTANCE.getCacheHelper().loadResourceConfig();
            List<Project> projects = config == null ? null : config.getProjects();
            if (projects == null) {
                return null;
            }

            // the last matching project wins
            for (Project item : projects) {
                // For ids [a, b, a] and projectId a, the loop ends holding the third entry; with
                // no match the result stays null.
                if (Intrinsics.areEqual(item.getId(), projectId)) {
                    project = item;
                }
            }

            return project;
        } finally {
            this.resourceLock.unlock();
        }
    }

    public final SsrConfig loadSsrConfig() {
        SsrConfig result;
        this.ssrLock.lock();
        try {
            // Same lazy load as loadResourceConfig, but here the index key is the SSR project's
            // own web field.
            if (this.ssrConfig == null) {
                this.ssrConfig = ResourceCacheStore.INSTANCE.getLocalResourceSsrConfig();
                ConcurrentHashMap<String, SsrProject> projects = this.ssrProjects;
                projects.clear();
                SsrConfig config = this.ssrConfig;
                if (config != null) {
                    Collection<SsrProject> items = config.getProjects();
                    if (items != null) {
                        Iterator<SsrProject> iterator = items.iterator();

                        while (iterator.hasNext()) {
                            SsrProject project = iterator.next();
                            String web = project.getWeb();
                            if (web != null) {
                                projects.put(web, project);
                            }
                        }
                    }
                }
            }

            result = this.ssrConfig;
        } finally {
            this.ssrLock.unlock();
        }

        return result;
    }

    public final ReentrantLock getSsrLock() {
        return this.ssrLock;
    }

    public final Map<String, SsrProject> getSsrProjects() {
        // An empty map triggers loadSsrConfig, which rebuilds the index only while ssrConfig is
        // still null, so a loaded config with no indexable projects leaves the map empty.
        if (this.ssrProjects.isEmpty()) {
            this.loadSsrConfig();
        }

        return this.ssrProjects;
    }

    public final SsrProject findSsrProject(String projectId) {
        Intrinsics.checkNotNullParameter(projectId, "projectId");
        SsrProject project = null;
        this.ssrLock.lock();
        try {
            SsrConfig config = OfflineManager.INSTANCE.getCacheHelper().loadSsrConfig();
            List<SsrProject> projects = config == null ? null : config.getProjects();
            if (projects == null) {
                return null;
            }

            // the last matching project wins
            for (SsrProject item : projects) {
                // Same last-match rule as findResourceProject, keyed by project id.
                if (Intrinsics.areEqual(item.getId(), projectId)) {
                    project = item;
                }
            }

            return project;
        } finally {
            this.ssrLock.unlock();
        }
    }

    public final Map<String, Project> getResourceProjects() {
        // Refills through loadResourceConfig under the same rule as getSsrProjects.
        if (this.resourceProjects.isEmpty()) {
            this.loadResourceConfig();
        }

        return this.resourceProjects;
    }

    public final ResourceConfig getRemoteResourceConfig() {
        ResourceConfig result;
        this.remoteResourceLock.lock();

        try {
            // A null pending config from the store leaves the field null, so the store is read
            // again on the next call.
            if (this.remoteResourceConfig == null) {
                this.remoteResourceConfig = ResourceCacheStore.INSTANCE.getPendingHandleConfig();
            }

            result = this.remoteResourceConfig;
        } finally {
            this.remoteResourceLock.unlock();
        }

        return result;
    }

    public final SsrConfig getRemoteSsrConfig() {
        SsrConfig result;
        this.remoteSsrLock.lock();

        try {
            // Same lazy read as getRemoteResourceConfig, for the pending SSR entry.
            if (this.remoteSsrConfig == null) {
                this.remoteSsrConfig = ResourceCacheStore.INSTANCE.getPendingHandleSsrConfig();
            }

            result = this.remoteSsrConfig;
        } finally {
            this.remoteSsrLock.unlock();
        }

        return result;
    }

    /**
     * 返回URL的类型："ssr"、"spa" 或 "normal"
     */
    public final String resolveUrlType(String url) {

        Intrinsics.checkNotNullParameter(url, "url");
        Collection<SsrProject> ssrProjectList;
        Uri uri = Uri.parse(url);
        Intrinsics.checkNotNullExpressionValue(uri, "parse(url)");
        // The stripped path is used only for the resource checks; the SSR checks compare the full
        // URL string.
        String path = UriUtilsKt.stripPath(uri);
        // loadSsrConfig takes ssrLock itself and releases it before the scan below takes it again.
        SsrConfig ssrConfig = loadSsrConfig();
        this.ssrLock.lock();
        try {
            if (ssrConfig != null) {
                ssrProjectList = ssrConfig.getProjects();
                if (ssrProjectList != null) {
                    Iterator<SsrProject> iterator = ssrProjectList.iterator();

                    while (iterator.hasNext()) {
                        SsrProject project = iterator.next();
                        if (Intrinsics.areEqual(project.getWeb(), url)) {
                            return "ssr";
                        }
                    }
                }
            }
        } finally {
            this.ssrLock.unlock();
        }

        // Checks run in a fixed order: local SSR, pending SSR, local resource, pending resource.
        // The first hit decides the type, so a URL present in both an SSR and a resource config is
        // reported as "ssr".
        SsrConfig remoteConfig = this.getRemoteSsrConfig();
        if (remoteConfig != null) {
            ssrProjectList = remoteConfig.getProjects();
            if (ssrProjectList != null) {
                Iterator<SsrProject> iterator = ssrProjectList.iterator();

                while (iterator.hasNext()) {
                    SsrProject project = iterator.next();
                    if (Intrinsics.areEqual(project.getWeb(), url)) {
                        return "ssr";
                    }
                }
            }
        }

        // Resource projects match when their extend web equals the stripped path, and they yield
        // "spa".
        ResourceConfig localResourceConfig = this.loadResourceConfig();
        Collection<Project> projectList;
        this.resourceLock.lock();
        try {
            if (localResourceConfig != null) {
                projectList = localResourceConfig.getProjects();
                if (projectList != null) {
                    Iterator<Project> iterator = projectList.iterator();

                    while (iterator.hasNext()) {
                        Project project = iterator.next();
                        ProjectExtend extend = project.getExtend();
                        if (Intrinsics.areEqual(extend == null ? null : extend.getWeb(), path)) {
                            return "spa";
                        }
                    }
                }
            }
        } finally {
            this.resourceLock.unlock();
        }

        ResourceConfig remoteResource = this.getRemoteResourceConfig();
        if (remoteResource != null) {
            projectList = remoteResource.getProjects();
            if (projectList != null) {
                Iterator<Project> iterator = projectList.iterator();

                while (iterator.hasNext()) {
                    Project project = iterator.next();
                    ProjectExtend extend = project.getExtend();
                    if (Intrinsics.areEqual(extend == null ? null : extend.getWeb(), path)) {
                        return "spa";
                    }
                }
            }
        }

        // Reached when no config contains the URL or path, including when all four configs are
        // null.
        return "normal";
    }

    public final ConcurrentHashMap<String, Project> removeResourceProject(Project project) {
        Intrinsics.checkNotNullParameter(project, "project");
        // resourceLock is held across load, removal and update, so no other holder of resourceLock
        // sees the list between the removal and the save.
        this.resourceLock.lock();

        try {
            ResourceConfig config = this.loadResourceConfig();
            if (config != null) {
                List<Project> projects = config.getProjects();
                if (projects != null) {
                    Iterator<Project> iterator = projects.iterator();

                    while (iterator.hasNext()) {
                        // Only the first project with a matching id is removed; any later
                        // duplicates stay in the list.
                        if (Intrinsics.areEqual(iterator.next().getId(), project.getId())) {
                            iterator.remove();
                            break;
                        }
                    }

                    // The config is persisted and re-indexed even when no id matched; the returned
                    // value is the live resourceProjects map.
                    return this.updateResourceConfig(config);
                }
            }
        } finally {
            this.resourceLock.unlock();
        }

        // Null means there was no local config or it had no project list, so nothing was written.
        return null;
    }

    public final ConcurrentHashMap<String, SsrProject> removeSsrProject(SsrProject project) {
        Intrinsics.checkNotNullParameter(project, "project");
        this.ssrLock.lock();

        try {
            // Same remove-then-update sequence as removeResourceProject, under ssrLock.
            SsrConfig config = this.loadSsrConfig();
            if (config != null) {
                List<SsrProject> projects = config.getProjects();
                if (projects != null) {
                    Iterator<SsrProject> iterator = projects.iterator();

                    while (iterator.hasNext()) {
                        if (Intrinsics.areEqual(iterator.next().getId(), project.getId())) {
                            iterator.remove();
                            break;
                        }
                    }

                    return this.updateSsrConfig(config);
                }
            }
        } finally {
            this.ssrLock.unlock();
        }

        return null;
    }

    public final Unit removeRemoteResourceProject(Project project) {
        Intrinsics.checkNotNullParameter(project, "project");
        this.remoteResourceLock.lock();

        try {
            // The pending config is edited in place and then written back to the pending store.
            ResourceConfig config = this.getRemoteResourceConfig();
            if (config != null) {
                List<Project> projects = config.getProjects();
                if (projects != null) {
                    Iterator<Project> iterator = projects.iterator();

                    while (iterator.hasNext()) {
                        if (Intrinsics.areEqual(iterator.next().getId(), project.getId())) {
                            iterator.remove();
                            break;
                        }
                    }

                    this.saveRemoteResourceConfig(config);
                    // Unit signals that a save happened; a null return means there was no pending
                    // config or project list.
                    return Unit.INSTANCE;
                }
            }
        } finally {
            this.remoteResourceLock.unlock();
        }

        return null;
    }

    public final Unit removeRemoteSsrProject(SsrProject project) {
        Intrinsics.checkNotNullParameter(project, "project");
        this.remoteSsrLock.lock();

        try {
            // Same in-place removal as removeRemoteResourceProject, for the pending SSR config.
            SsrConfig config = this.getRemoteSsrConfig();
            if (config != null) {
                List<SsrProject> projects = config.getProjects();
                if (projects != null) {
                    Iterator<SsrProject> iterator = projects.iterator();

                    while (iterator.hasNext()) {
                        if (Intrinsics.areEqual(iterator.next().getId(), project.getId())) {
                            iterator.remove();
                            break;
                        }
                    }

                    this.saveRemoteSsrConfig(config);
                    return Unit.INSTANCE;
                }
            }
        } finally {
            this.remoteSsrLock.unlock();
        }

        return null;
    }

    public final ConcurrentHashMap<String, Project> updateResourceConfig(ResourceConfig config) {
        Intrinsics.checkNotNullParameter(config, "config");
        this.resourceLock.lock();

        ConcurrentHashMap<String, Project> result;
        try {
            // The field, the store and the index are all changed under one lock hold, so readers
            // holding resourceLock see all three updated together.
            this.resourceConfig = config;
            ResourceCacheStore.INSTANCE.setLocalResourceConfig(config);
            ConcurrentHashMap<String, Project> projects = this.resourceProjects;
            projects.clear();
            Iterable<Project> items = config.getProjects();
            if (items != null) {
                Iterator<Project> it = items.iterator();

                while (it.hasNext()) {
                    Project item = it.next();
                    ProjectExtend extend = item.getExtend();
                    String key = extend == null ? null : extend.getWeb();
                    if (key != null) {
                        projects.put(key, item);
                    }
                }
            }

            // The live index map is returned, not a copy, so later updates change what callers
            // hold.
            result = projects;
        } finally {
            this.resourceLock.unlock();
        }

        return result;
    }

    public final ConcurrentHashMap<String, SsrProject> updateSsrConfig(SsrConfig config) {
        Intrinsics.checkNotNullParameter(config, "config");
        this.ssrLock.lock();

        ConcurrentHashMap<String, SsrProject> result;
        try {
            // Mirrors updateResourceConfig, indexing SSR projects by their own web field.
            this.ssrConfig = config;
            ResourceCacheStore.INSTANCE.setLocalResourceSsrConfig(config);
            ConcurrentHashMap<String, SsrProject> projects = this.ssrProjects;
            projects.clear();
            Collection<SsrProject> items = config.getProjects();


            if (items != null) {
                Iterator<SsrProject> it = items.iterator();

                while (it.hasNext()) {
                    SsrProject project = it.next();
                    String web = project.getWeb();
                    if (web != null) {
                        projects.put(web, project);
                    }
                }
            }

            result = projects;
        } finally {
            this.ssrLock.unlock();
        }

        return result;
    }

    public final void saveRemoteResourceConfig(ResourceConfig config) {
        this.remoteResourceLock.lock();

        try {
            // Replacing the field also rewrites the pending store entry, so the next
            // getRemoteResourceConfig returns this object without reading the store.
            this.remoteResourceConfig = config;
            ResourceCacheStore.INSTANCE.setPendingHandleConfig(config);
        } finally {
            this.remoteResourceLock.unlock();
        }

    }

    public final void saveRemoteSsrConfig(SsrConfig config) {
        this.remoteSsrLock.lock();

        try {
            this.remoteSsrConfig = config;
            ResourceCacheStore.INSTANCE.setPendingHandleSsrConfig(config);
        } finally {
            this.remoteSsrLock.unlock();
        }

    }

    public final void checkResourceConfigDiff(ResourceConfig remoteConfig) {
        Intrinsics.checkNotNullParameter(remoteConfig, "remoteConfig");
        Collection collection1 = remoteConfig.getProjects();
        // A config is kept as pending when it has projects or deletes: projects empty with deletes
        // [x] is saved, while both empty is ignored and the previous pending config remains.
        boolean flag = (collection1 == null || collection1.isEmpty()) && (remoteConfig.getDeletes() == null || remoteConfig.getDeletes().isEmpty());
        if (!flag) {
            this.saveRemoteResourceConfig(remoteConfig);
        }
    }

    public final void checkSsrConfigDiff(SsrConfig remoteSSRConfig) {
        Intrinsics.checkNotNullParameter(remoteSSRConfig, "remoteSSRConfig");
        Collection collection = remoteSSRConfig.getProjects();

        // Same rule as checkResourceConfigDiff; the ignored case is logged before returning.
        boolean flag = (collection == null || collection.isEmpty()) && (remoteSSRConfig.getDeletes() == null || remoteSSRConfig.getDeletes().isEmpty());
        if (flag) {
            AppLogger.INSTANCE.log(TAG, "checkConfigDiff, remoteSSRConfig.projects isNullOrEmpty.");
        } else {
            this.saveRemoteSsrConfig(remoteSSRConfig);
        }
    }
}
