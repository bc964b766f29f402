/*
 * Checks a downloaded resource package for the current project and unpacks it, as one step of a
 * ResourceFlow. When the project carries a diff URL it uses the diff file, otherwise the full zip,
 * and it requires that file to exist and match the expected MD5. A diff is merged onto the
 * previously cached full zip, and the result must hash to fullMd5. Each failure tracks an err_code
 * and calls resourceFlow.fail, and diff failures also drop the diff fields and start a full
 * download. The chosen zip is then extracted and the flow advances with next().
 */
package app.resource.fetch

import app.offline.manager.OfflineManager
import app.offline.manager.OfflineTaskManager
import app.cache.model.Project
import app.offline.manager.log.AppLogger
import app.offline.manager.log.EventTracker
import app.offline.manager.log.PathResolver
import app.offline.zip.FileUtils2
import app.offline.zip.HashUtils
import app.offline.zip.ZipExtractor
import com.hiwar.flutter_offline_resource.offline_resource.flow.ResourceFlow
import com.resource.patch.PatchUtils
import java.io.File

internal class ParseResFlow(private val resourceFlow: ResourceFlow) : ResourceFlow.Step {
    override suspend fun process() {
        val project = resourceFlow.currentProject()
        val id = project.id.orEmpty()
        // Diff mode depends only on diffUrl being non-empty, so a project with diffUrl "" uses
        // fullMd5 and fullUrl.
        val isDiff = project.diffUrl.isNullOrEmpty().not()
        val md5 = (if (isDiff) project.diffMd5 else project.fullMd5).orEmpty()
        val url = (if (isDiff) project.diffUrl else project.fullUrl).orEmpty()
        val type = PathResolver.typeName(project.type)
        // Diff files are stored under the bare MD5, but full packages under "<md5>.zip", so this
        // name must match how the download step saved the file.
        val fileName = if (isDiff) md5 else "$md5.zip"
        val filePath = PathResolver.resolveResourcePath(project.type, fileName)
        if (FileUtils2.instance.exists2(filePath).not()) {
            resourceFlow.fail(ResourceFlow.FlowException("offline-resource:ParseResourceFlow, process, projectId:$id, file is not exists, $filePath"))
            return
        }

        // The whole file is read into memory to hash it.
        val md5RealResult = File(filePath).readBytes().run {
            HashUtils.instance.md5(this)
        }
        // A corrupt download fails with code 10003 and is not cleaned up or retried here.
        if (md5RealResult != md5) {
            val errorMessage =
                "offline-resource:ParseResourceFlow, file is damaged, correctMd5:${md5}, but it is $md5RealResult"
            EventTracker.track("fl_resource_d_result") {
                put("tag_id", id)
                put("page", url)
                put("type", type)
                put("err_code", "10003")
                put("err_message", errorMessage)
            }
            resourceFlow.fail(ResourceFlow.FlowException(errorMessage))
            return
        }

        val fileNameResult = if (isDiff) {
            // A null patch result means merging was impossible, so the diff fields are cleared and
            // a full download is requested before this step fails.
            val respNew = doResourcePatch(project, url) ?: let {
                AppLogger.Logger.info("offline-resource:ParseResourceFlow", "增量 返回空 需要全量")
                cleanupResource(project)
                resourceFlow.fail(ResourceFlow.FlowException("resourcePatch error"))
                return
            }
            val respNewMD5 = HashUtils.instance.md5(File(respNew).readBytes())
            // The merged zip must hash to the new full MD5, which proves the diff was applied to
            // the right base.
            if (project.fullMd5 != respNewMD5) {
                AppLogger.Logger.info("offline-resource:ParseResourceFlow", "增量合并 md5 不一致")
                val errorMessage =
                    "mergedFileMD5 is not correct, correctMd5:${project.fullMd5}, but it is $respNewMD5"
                EventTracker.track("fl_resource_d_result") {
                    put("tag_id", id)
                    put("page", url)
                    put("type", type)
                    put("err_code", "10004")
                    put("err_message", errorMessage)
                }
                cleanupResource(project)
                resourceFlow.fail(ResourceFlow.FlowException(errorMessage))
                return
            }
            AppLogger.Logger.info("offline-resource:ParseResourceFlow", "增量合并完成 解压增量包。。。。")
            respNew
        } else filePath

        unZip(fileNameResult, id, url, type)

        resourceFlow.next()
    }

    /**
     * Mutates the project in place, so after clearing diffUrl a re-run of this step treats it as a
     * full package.
     */
    private fun cleanupResource(project: Project) {
        with(project) {
            diffMd5 = null
            diffUrl = null
            OfflineTaskManager.INSTANCE.downloadProject(this, null)
        }
    }

    // Merges the diff package into the previously cached full package; returns the merged zip path or null.
    private fun doResourcePatch(project: Project, url: String): String? {
        // Looks in the previously saved config for an entry with the same id to locate its old
        // full zip, which is the patch base.
        val oldProjectList = OfflineManager.cacheHelper.loadResourceConfig()?.projects
        if (oldProjectList.isNullOrEmpty()) return null
        return try {
            var zipOldPath = ""
            for (it in oldProjectList) {
                if (it.id == project.id) {
                    zipOldPath = PathResolver.resolveResourcePath(it.type, "${it.fullMd5 ?: ""}.zip")
                    break
                }
            }
            // The merged output is written to the path a full download would use, so the unzip
            // step treats it like a full package.
            val zipPath = PathResolver.resolveResourcePath(project.type, "${project.fullMd5 ?: ""}.zip")
            val patchPath = PathResolver.resolveResourcePath(project.type, project.diffMd5 ?: "")
            // With no matching old entry or a deleted old zip, there is nothing to patch, and null
            // makes the caller fall back to a full download.
            if (!File(zipOldPath).exists()) {
                AppLogger.Logger.info("offline-resource:ParseResourceFlow", "原始文件不存在，无法合并增量")
                return null
            }
            PatchUtils.patch(zipOldPath, zipPath, patchPath)
            AppLogger.Logger.info(
                "offline-resource:ParseResourceFlow",
                "增量合并完成。。成功。。。。。"
            )
            zipPath
        } catch (t: Throwable) {
            EventTracker.track("fl_resource_d_result") {
                put("tag_id", project.id.orEmpty())
                put("page", url)
                put("type", PathResolver.typeName(project.type))
                put("err_code", "10005")
                put("err_message", t.message.orEmpty())
            }
            AppLogger.Logger.error("offline-resource:ParseResourceFlow", "patch error:${t.message}", t)
            null
        }
    }

    /**
     * Extracts next to the archive into a folder named without the suffix, for example
     * ".../abc.zip" into ".../abc"; failures call fail and then track code 10007.
     */
    private suspend fun unZip(zipPath: String, id: String, pageUrl: String, type: String) {
        kotlin.runCatching {
            ZipExtractor.unzip(
                zipPath,
                zipPath.removeSuffix(".zip")
            )
        }.fold(
            onSuccess = {

            },
            onFailure = {
                resourceFlow.fail(ResourceFlow.FlowException(it.message.orEmpty()))
                EventTracker.track("fl_resource_d_result") {
                    put("tag_id", id)
                    put("page", pageUrl)
                    put("type", type)
                    put("err_code", "10007")
                    put("err_message", it.message.orEmpty())
                }
            }
        )
    }
}
