/*
 * Probes a task's attachment URLs and its main open result, then fills in the shared TaskInfo's
 * total content length, resumability, file name and MIME type. Each attachment is opened and
 * closed at once just to read its metadata, which is cached and also used to rename the attachment
 * in place. The main name comes from the task itself, else from a supporting provider, else from
 * headers and URL, else from an MD5 of the final URL. The chain continues afterwards only when
 * resume is enabled.
 */
package download.interceptor;

import app.offline.zip.HashUtils;
import app.common.log.Logger;
import app.download.DownloadFileUtils;
import app.download.DownloadLog;
import app.download.core.DownloadMetaCache;
import app.download.core.DownloadSettings;
import app.download.mix.DataSource;
import app.download.mix.HttpDataSource;
import app.download.task2.AttachmentUrl;
import app.download.task2.DownloadUrl;
import app.download.task2.TaskCreator;
import app.download.task2.TaskInfo;
import java.nio.charset.StandardCharsets;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

/**
 * 下载任务拦截器，推断附件及任务的文件名、内容长度和MIME类型
 */
public final class FileNameInterceptor implements TaskCreator {

    @Override
    public TaskInfo createTask(InterceptorChain chain) throws com.sylalor.download.exception.DownloadException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        TaskInfo taskInfo = chain.getTaskInfo();
        // Worked out before any attachment is touched. A missing provider counts as not supporting
        // the task.
        boolean fromProvider = DownloadSettings.INSTANCE.getDownloadSource() != null
                && DownloadSettings.INSTANCE.getDownloadSource().isTaskSupported(chain.getTaskInfo().getDownloadUrl());

        DataSource.OpenResult openResult = chain.getOpenResult();
        long contentLength = openResult.getContentLength();
        List<AttachmentUrl> attachmentUrls = taskInfo.getDownloadUrl().getAttachmentUrls();
        if (attachmentUrls != null) {
            for (AttachmentUrl attachmentUrl : attachmentUrls) {
                HttpDataSource dataSource = new HttpDataSource(taskInfo.getTaskKey(), attachmentUrl.getUrl(),
                        0L, -1L, taskInfo.getDownloadUrl().getRequestHeader());
                // Only the open result is needed, so the source is closed straight after open()
                // without reading any body.
                DataSource.OpenResult result = dataSource.open();
                dataSource.close();
                //缓存附件链接的打开结果
                DownloadMetaCache.INSTANCE.saveMetadata(new DownloadUrl(attachmentUrl.getUrl(), null, null, null, 14, null), result);
                // Attachment lengths are added onto the main length; for example, a main length of
                // 1000 with attachments of 200 and 300 gives 1500.
                contentLength += result.getContentLength();
                //URL推断文件名，推断不了用URL的MD5
                String attachFilename = DownloadFileUtils.INSTANCE.guessFileName(result.getActualUrl(), result.getExt() == null ? null : DownloadLog.getIgnoreCase(result.getExt(), "Content-Disposition"), result.getContentType());
                if (attachFilename == null) attachFilename = HashUtils.instance.md5(result.getActualUrl().getBytes(StandardCharsets.UTF_8));
                // The name is checked against the task's file path by uniqueFileName before it is
                // stored on the attachment, replacing whatever name it had.
                attachFilename = DownloadFileUtils.INSTANCE.uniqueFileName(taskInfo.getFilePath(), attachFilename);
                Logger.log("DefaultOpenResultProcessor", "attachFilename:" + attachFilename);
                attachmentUrl.setFilename(attachFilename);
            }
        }
        taskInfo.setContentLength(contentLength);
        taskInfo.setResumable(openResult.isPartSupport());
        // An existing non-empty name wins. Otherwise a supporting provider supplies the path, and
        // failing that the name is guessed from the final URL, a Content-Disposition header looked
        // up case-insensitively, and the content type.
        String filename = taskInfo.getFileName().length() == 0 ? (fromProvider ? DownloadSettings.INSTANCE.getDownloadSource() == null ? null : DownloadSettings.INSTANCE.getDownloadSource().getFilePath(taskInfo.getDownloadUrl()) : DownloadFileUtils.INSTANCE.guessFileName(openResult.getActualUrl(), openResult.getExt() == null ? null : DownloadLog.getIgnoreCase(openResult.getExt(), "Content-Disposition"), openResult.getContentType())) : taskInfo.getFileName();
        if (filename == null) filename = HashUtils.instance.md5(openResult.getActualUrl().getBytes(StandardCharsets.UTF_8));
        filename = DownloadFileUtils.INSTANCE.uniqueFileName(taskInfo.getFilePath(), filename);
        taskInfo.setFileName(filename);
        //推断MIME类型
        taskInfo.setMimeType(DownloadFileUtils.INSTANCE.resolveMimeType(filename, openResult.getContentType()));
        // With resume disabled, the chain stops here and no later interceptor runs.
        return DownloadSettings.INSTANCE.isResumeEnabled() ? chain.proceed() : taskInfo;
    }

}
