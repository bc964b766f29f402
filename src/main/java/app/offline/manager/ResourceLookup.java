/*
 * Maps a page URL to a ResourceInfo that says where its offline copy lives and whether that copy
 * is on disk. Each lookup first checks the cache helper's stored project maps, keyed by URL. When
 * nothing is stored, it scans the remote config for a project whose web URL matches and returns it
 * as PENDING_CACHE with an empty local path. findResource serves SSR projects with type 6 and one
 * HTML file. findCachedResource serves individual files under a project directory, using
 * getRelativePath to build the file part.
 */
package app.offline.manager;

import android.net.Uri;

import app.offline.manager.log.AppLogger;
import app.offline.manager.log.PathResolver;
import app.cache.model.CacheStatus;
import app.cache.model.Project;
import app.cache.model.ProjectExtend;
import app.cache.model.ResourceConfig;
import app.cache.model.ResourceInfo;
import app.cache.model.SsrConfig;
import app.cache.model.SsrProject;
import app.cache.model.SsrUtil;
import app.offline.zip.FileUtils2;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public final class ResourceLookup {

    public final String getRelativePath(String url, String resUrl) {
        String baseUrl = Uri.parse(url).buildUpon().clearQuery().toString();
        String resPath = Uri.parse(resUrl).buildUpon().clearQuery().toString();
        String rawPath;
        if (StringsKt.contains(resPath, baseUrl, false)) {
            rawPath = resPath.substring(baseUrl.length());
        } else {
            Uri uri = Uri.parse(resPath);
            rawPath = uri.getPath();
            if (rawPath == null) {
                rawPath = "";
            }
        }
        if (!StringsKt.startsWith(rawPath, "/", false)) {
            rawPath = Intrinsics.stringPlus("/", rawPath);
        }
        // A bare root, as when the resource URL equals the page URL, maps to the project's index
        // page.
        if (rawPath.length() == 0 || Intrinsics.areEqual(rawPath, "/")) {
            rawPath = "/index.html";
        }
        return rawPath;
    }

    public final ResourceInfo findResource(String url) {
        // Only an exact URL key matches here.
        SsrProject ssrProject = OfflineManager.INSTANCE.getCacheHelper().getSsrProjects().get(url);
        if (ssrProject == null) {
            SsrProject matchedPendingProject = null;
            SsrConfig pendingSsrConfig = OfflineManager.INSTANCE.getCacheHelper().getRemoteSsrConfig();
            // No stored project, so the remote SSR config is searched and the first project whose
            // web equals the URL wins.
            List<SsrProject> projects = pendingSsrConfig == null ? null : pendingSsrConfig.getProjects();
            if (projects != null) {
                Iterator<SsrProject> it = projects.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    SsrProject next = it.next();
                    if (Intrinsics.areEqual(next.getWeb(), url)) {
                        matchedPendingProject = next;
                        break;
                    }
                }
            }
            if (matchedPendingProject == null) {
                return null;
            }
            String id = matchedPendingProject.getId();
            String projectId = id == null ? "" : id;
            long uTime = matchedPendingProject.getUTime();
            String webUrl = "";
            String web = matchedPendingProject.getWeb();
            if (web != null) {
                webUrl = web;
            }
            // A pending entry has no md5 and no local path; type 6 is used for every SSR result.
            return new ResourceInfo(projectId, uTime, "", webUrl, CacheStatus.PENDING_CACHE, 6, "");
        }
        // The HTML path is returned even when the file is missing, and existence decides between
        // CACHED and NO_CACHE.
        String htmlPath = PathResolver.INSTANCE.resolve(SsrUtil.getHtmlName(ssrProject));
        boolean exists = FileUtils2.instance.exists2(htmlPath);
        String ssrId = ssrProject.getId();
        String projectId = ssrId == null ? "" : ssrId;
        long uTime = ssrProject.getUTime();
        String web = ssrProject.getWeb();
        return new ResourceInfo(projectId, uTime, "", web == null ? "" : web, exists ? CacheStatus.CACHED : CacheStatus.NO_CACHE, 6, htmlPath);
    }

    public final ResourceInfo findCachedResource(String url, String resourceUrl) {
        // Resource projects are keyed by page URL, so resourceUrl only selects the file inside the
        // project.
        Project p = OfflineManager.INSTANCE.getCacheHelper().getResourceProjects().get(url);
        if (p == null) {
            Project candidate = null;
            ResourceConfig pendingResourceConfig = OfflineManager.INSTANCE.getCacheHelper().getRemoteResourceConfig();
            List<Project> projects = pendingResourceConfig == null ? null : pendingResourceConfig.getProjects();
            if (projects != null) {
                Iterator<Project> it = projects.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Project next = it.next();
                    ProjectExtend extend = next.getExtend();
                    // Remote projects match on their extend web URL; one without an extend never
                    // matches.
                    if (Intrinsics.areEqual(extend == null ? null : extend.getWeb(), url)) {
                        candidate = next;
                        break;
                    }
                }
            }
            if (candidate == null) {
                return null;
            }
            String id = candidate.getId();
            if (id == null) {
                id = "";
            }
            long uTime = candidate.getUTime();
            String fullMd5 = candidate.getFullMd5();
            if (fullMd5 == null) {
                fullMd5 = "";
            }
            String webUrl = "";
            ProjectExtend candidateExtend = candidate.getExtend();
            String web = candidateExtend == null ? null : candidateExtend.getWeb();
            if (web != null) {
                webUrl = web;
            }
            // Unlike the SSR branch, the pending entry carries the project's md5 and type.
            return new ResourceInfo(id, uTime, fullMd5, webUrl, CacheStatus.PENDING_CACHE, candidate.getType(), "");
        }
        String relPath = getRelativePath(url, resourceUrl);
        String projectMd5 = p.getFullMd5();
        String resolvePath = PathResolver.INSTANCE.resolvePath(p.getType(), projectMd5 == null ? "" : projectMd5);
        // The project root from its type and full md5, plus the relative path; a resource
        // "/js/x.js" is looked for under that root plus "/js/x.js".
        String localPath = Intrinsics.stringPlus(resolvePath, relPath);
        FileUtils2 fileUtils2 = FileUtils2.instance;
        boolean exists = fileUtils2.exists2(localPath);
        // A cached directory holds one file per encoded query string
        if (exists && new File(localPath).isDirectory()) {
            Uri uri = Uri.parse(resourceUrl);
            String encodedQuery = uri.getEncodedQuery();
            // The encoded query is used verbatim as the file name, so "…/data?id=3" looks for a
            // file named "id=3" inside the "data" directory.
            File file = encodedQuery == null ? null : new File(localPath, encodedQuery);
            // A missing query or per-query file returns null rather than NO_CACHE.
            if (file == null || !file.exists()) {
                AppLogger.INSTANCE.info("jdoe---", Intrinsics.stringPlus("特殊类型没有命中。", resourceUrl));
                return null;
            }
            AppLogger.INSTANCE.info("jdoe---", Intrinsics.stringPlus("特殊类型命中了。。", resourceUrl));
            localPath = file.getAbsolutePath();
        }
        String projectId = p.getId();
        if (projectId == null) {
            projectId = "";
        }
        long uTime = p.getUTime();
        String fullMd5 = p.getFullMd5();
        String md5 = fullMd5 == null ? "" : fullMd5;
        ProjectExtend extend = p.getExtend();
        String web = extend == null ? null : extend.getWeb();
        // The status comes from the existence check made before the directory step, so a missing
        // path still returns NO_CACHE together with the path.
        return new ResourceInfo(projectId, uTime, md5, web == null ? "" : web, exists ? CacheStatus.CACHED : CacheStatus.NO_CACHE, p.getType(), localPath);
    }


    /**
     * Returns the root that resolvePath gives for type 2 and the stored project's full md5,
     * whatever the project's own type; the result is "" when no project or md5 is stored.
     */
    public final String getLocalPath(String url) {
        Project p = OfflineManager.INSTANCE.getCacheHelper().getResourceProjects().get(url);
        String fullMd5 = p == null ? null : p.getFullMd5();
        if (fullMd5 == null) {
            return "";
        }
        String resolvePath = PathResolver.INSTANCE.resolvePath(2, fullMd5);
        return resolvePath == null ? "" : resolvePath;
    }

    /**
     * Only stored projects count; a project known only from the remote config gives false.
     */
    public final boolean hasResource(String url) {
        return OfflineManager.INSTANCE.getCacheHelper().getResourceProjects().get(url) != null;
    }
}
