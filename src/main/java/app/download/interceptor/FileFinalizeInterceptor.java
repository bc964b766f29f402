/*
 * Post-processing step that moves finished temporary files to their final names in the task's
 * directory, then checks the main file against an MD5 taken from stored response headers. Named
 * attachments are renamed first. Next, an existing target for the main file is deleted so the
 * temporary file can take its place. Verification reads the headers through DownloadMetaCache,
 * skips M3U8 content, and throws DownloadFileException when the hashes differ. It never calls
 * chain.proceed(), so it produces the result itself rather than handing off to processors after
 * it.
 */
package app.download.interceptor;

import android.content.Context;

import app.download.DownloadFileUtils;
import app.download.DownloadLog;
import app.download.core.DownloadMetaCache;
import app.download.task2.AttachmentUrl;
import app.download.task2.FilePostProcessor;
import app.download.task2.TaskInfo;

import app.storage.external.DocumentFileUtilsKt;

import com.sylalor.download.exception.DownloadFileException;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.List;
import java.util.Map;

import app.core.impl.EventFactory;
import app.common.AppContext;
import app.offline.zip.HashUtils;
import app.download.util.M3u8Checker;

/**
 * 文件最终处理的拦截器
 */
public final class FileFinalizeInterceptor implements FilePostProcessor {
    @Override
    public File process(InterceptorChain chain) throws DownloadFileException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        TaskInfo taskInfo = chain.getTaskInfo();

        List<AttachmentUrl> attachmentUrls = taskInfo.getDownloadUrl().getAttachmentUrls();
        if (attachmentUrls != null) {
            for (AttachmentUrl it : attachmentUrls) {
                // Attachments with a null or empty filename are skipped, and one whose temporary
                // file is absent is left untouched.
                if (it.getFilename() != null && it.getFilename().length() != 0) {
                    File tempFile = DownloadFileUtils.INSTANCE.getDownloadFile(taskInfo.getFilePath(), it.getFilename());
                    File file = new File(taskInfo.getFilePath(), it.getFilename());
                    if (tempFile.exists()) {
                        Context context = AppContext.getContext();
                        Intrinsics.checkNotNullExpressionValue(context, "getContext()");
                        DocumentFileUtilsKt.renameFile(tempFile, context, file);
                        DownloadLog.logInfo("processDownloadFile attachment file {" + tempFile.getPath() + "} rename to {" + file.getPath() + "}, taskKey = " + taskInfo.getTaskKey());
                    }
                }
            }
        }
        File tempFile = DownloadFileUtils.INSTANCE.getDownloadFile(taskInfo.getFilePath(), taskInfo.getFileName());
        File targetFile = new File(taskInfo.getFilePath(), taskInfo.getFileName());
        // The old target is deleted only when a temporary file exists to replace it, so a second
        // run after a completed rename keeps the file.
        if (tempFile.exists() && targetFile.exists()) {
            Context context = AppContext.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext()");
            DocumentFileUtilsKt.deleteFile(targetFile, context);
            DownloadLog.logInfo("processDownloadFile delete file {" + targetFile.getPath() + "}, taskKey = " + taskInfo.getTaskKey());
        }
        // 下载的临时文件重命名
        if (tempFile.exists()) {
            Context context = AppContext.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext()");
            DocumentFileUtilsKt.renameFile(tempFile, context, targetFile);
            DownloadLog.logInfo("processDownloadFile file {" + tempFile.getPath() + "} rename to {" + targetFile.getPath() + "}, taskKey = " + taskInfo.getTaskKey());
        }
        // The check runs even when no rename happened, against whatever is at the target path.
        verifyFileMd5(targetFile, taskInfo);
        return targetFile;
    }

    public void verifyFileMd5(File file, TaskInfo taskInfo) throws DownloadFileException {
        try {
            // M3U8 downloads skip the hash check entirely.
            if (M3u8Checker.INSTANCE.isM3u8(taskInfo.getFileName(), taskInfo.getMimeType())) {
                return;
            }
            Map<String, String> extInfoMap = DownloadMetaCache.INSTANCE.getHeaders(taskInfo.getDownloadUrl());
            // The expected MD5 comes from the x-amz-meta-ptag header saved with the metadata. When
            // the key is absent, the check is skipped with a log line; when its value is null or
            // empty, it is skipped silently.
            if (extInfoMap != null && extInfoMap.containsKey("x-amz-meta-ptag")) {
                String remoteMd5 = extInfoMap.get("x-amz-meta-ptag");
                if (remoteMd5 != null && remoteMd5.length() != 0) {
                    String localMd5 = HashUtils.instance.calculateFileMd5(file);
                    // Comparison is exact string equality, so hashes that differ only in letter
                    // case count as a mismatch.
                    if (!Intrinsics.areEqual(localMd5, remoteMd5)) {
                        StringBuilder sbd = new StringBuilder();
                        sbd.append("md5 does not match, ");
                        sbd.append("request(");
                        sbd.append(remoteMd5);
                        sbd.append("), found(");
                        sbd.append(localMd5);
                        sbd.append("), url(");
                        sbd.append(taskInfo.getDownloadUrl());
                        sbd.append("), request length=(");
                        sbd.append(taskInfo.getContentLength());
                        sbd.append("), found file length=(");
                        sbd.append(file.length());
                        sbd.append(')');
                        String errorMsg = sbd.toString();
                        DownloadLog.logError(Intrinsics.stringPlus("HttpDownloadTaskImpl checkFileMd5 is error, ", errorMsg), null);
                        EventFactory.create("download_file_md5_error").put("item_src", taskInfo.getDownloadUrl().getUrl()).put("item_name", remoteMd5).put("", localMd5).put("", errorMsg).report();
                        // The mismatch is logged, reported as its own event, and thrown with code
                        // 1; the message carries both hashes and both lengths.
                        throw new DownloadFileException(file, errorMsg, 1);
                    }
                    DownloadLog.logInfo("HttpDownloadTaskImpl checkFileMd5 is correct");
                }
            } else {
                DownloadLog.logInfo("HttpDownloadTaskImpl checkFileMd5 not found md5, skip check!!!");
            }
        } catch (Throwable th) {
            throw th;
        }
    }
}
