/*
 * Handles M3U8 downloads after the later processors have produced the final file. It decrypts the
 * video and audio segment files in place, using keys and IVs from the task's extra info, then
 * hands them to the configured merge listener to build the output. Segments come from the
 * download's attachments, type 2 for video and type 3 for audio, as paths in the task's directory.
 * Non-M3U8 files pass through unchanged.
 */
package app.download.interceptor;

import app.download.DownloadFileUtils;
import app.download.core.DownloadSettings;
import app.download.task2.AttachmentUrl;
import app.download.task2.FilePostProcessor;
import app.download.task2.MergeListener;
import app.download.task2.TaskInfo;

import com.sylalor.download.exception.DownloadFileException;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import app.common.log.Logger;
import app.download.util.AesUtils;
import app.download.util.M3u8Checker;

/**
 * m3u8处理
 */
public final class MergeInterceptor implements FilePostProcessor {
    @Override
    public File process(InterceptorChain chain) throws DownloadFileException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        // Later processors run first, so file is already the final path when the merge work
        // starts.
        File file = chain.proceed();
        TaskInfo taskInfo = chain.getTaskInfo();
        if (M3u8Checker.INSTANCE.isM3u8(taskInfo.getFileName(), taskInfo.getMimeType())) {
            File mergeFile = file;
            // Any existing file at this path is removed before merging; the listener receives the
            // same path as its output.
            if (mergeFile.exists()) {
                mergeFile.delete();
            }
            taskInfo.setState("merge");
            List<String> video;
            {
                Iterable $this$filter$iv = taskInfo.getDownloadUrl().getAttachmentUrls();
                if ($this$filter$iv == null) {
                    video = null;
                } else {
                    Collection destination$iv$iv = new ArrayList();
                    for (Object element$iv$iv : $this$filter$iv) {
                        AttachmentUrl it = (AttachmentUrl) element$iv$iv;
                        // Type 2 selects video segments; every selected attachment needs a
                        // non-null filename, or checkNotNull throws.
                        if (it.getType() == 2) {
                            destination$iv$iv.add(element$iv$iv);
                        }
                    }
                    Iterable $this$map$iv = (List) destination$iv$iv;
                    Collection destination$iv$iv$iv = new ArrayList(CollectionsKt.collectionSizeOrDefault($this$map$iv, 10));

                    for (Object item$iv$iv : $this$map$iv) {
                        AttachmentUrl it = (AttachmentUrl) item$iv$iv;
                        Collection $this$map$void$iv = destination$iv$iv$iv;
                        String filename = it.getFilename();
                        Intrinsics.checkNotNull(filename);
                        // A path is the directory, the separator and the filename; for example,
                        // /dl and seg1.ts give /dl/seg1.ts.
                        Object value$iv = taskInfo.getFilePath() + File.separator + filename;
                        $this$map$void$iv.add(value$iv);
                    }
                    video = (List) destination$iv$iv$iv;
                }
            }
            List<String> audio;
            {
                Iterable $this$filter$iv = taskInfo.getDownloadUrl().getAttachmentUrls();
                if ($this$filter$iv == null) {
                    audio = null;
                } else {
                    Collection destination$iv$iv = new ArrayList();
                    for (Object element$iv$iv : $this$filter$iv) {
                        AttachmentUrl it = (AttachmentUrl) element$iv$iv;
                        // Type 3 selects audio segments, built into paths the same way as video.
                        if (it.getType() == 3) {
                            destination$iv$iv.add(element$iv$iv);
                        }
                    }
                    Iterable $this$map$iv = (List) destination$iv$iv;
                    Collection destination$iv$iv$iv = new ArrayList(CollectionsKt.collectionSizeOrDefault($this$map$iv, 10));

                    for (Object item$iv$iv : $this$map$iv) {
                        AttachmentUrl it = (AttachmentUrl) item$iv$iv;
                        Collection $this$map$void$iv = destination$iv$iv$iv;
                        String filename = it.getFilename();
                        Intrinsics.checkNotNull(filename);
                        Object value$iv = taskInfo.getFilePath() + File.separator + filename;
                        $this$map$void$iv.add(value$iv);
                    }
                    audio = (List) destination$iv$iv$iv;
                }
            }
            // From here audio is never null, so the deletion loop can iterate it, while video
            // stays null when there are no attachments.
            if (audio == null) {
                audio = new ArrayList();
            }

            Map<String, String> extInfoMap = taskInfo.getExtInfoMap();
            String videoKey = null;
            if (extInfoMap != null) {
                videoKey = extInfoMap.get("download_ext_video_key");
            }
            Map<String, String> extInfoMap1 = taskInfo.getExtInfoMap();
            String videoIv = null;
            if (extInfoMap1 != null) {
                videoIv = extInfoMap1.get("download_ext_video_key_iv");
            }
            Map<String, String> extInfoMap2 = taskInfo.getExtInfoMap();
            String audioKey = null;
            if (extInfoMap2 != null) {
                audioKey = extInfoMap2.get("download_ext_audio_key");
            }
            Map<String, String> extInfoMap3 = taskInfo.getExtInfoMap();
            String audioIv = null;
            if (extInfoMap3 != null) {
                audioIv = extInfoMap3.get("download_ext_audio_key_iv");
            }
            // The media sequence is read from the first ext map only; when that map is null, the
            // sequence is null and numbering starts at 0.
            decryptSegments(videoKey, videoIv, extInfoMap == null ? null : extInfoMap.get("download_ext_video_media_sequence"), video);
            decryptSegments(audioKey, audioIv, extInfoMap == null ? null : extInfoMap.get("download_ext_audio_media_sequence"), audio);

            // Without video segments, the file is returned as it is, after any audio decryption
            // and with no content length update.
            if (video == null || video.isEmpty()) {
                return file;
            }
            DownloadSettings settings = DownloadSettings.INSTANCE;
            // When the listener is set, segments are deleted after onMerge returns, whatever it
            // wrote.
            if (settings.getCallbackPolicy() != null) {
                MergeListener mergeListener = settings.getCallbackPolicy();
                if (mergeListener != null) {
                    mergeListener.onMerge(video, audio, file);
                }
                // Only merged segments are deleted; without a merge listener they are the download.
                // 删除切片文件
                for (String url : video) {
                    new File(url).delete();
                }
                // 删除切片文件
                for (String url : audio) {
                    new File(url).delete();
                }
            }

            // The task's content length is updated to the merged size only when the output file
            // exists.
            if (file.exists()) {
                taskInfo.setContentLength(file.length());
            }
        }
        return file;
    }

    /** files are in playlist order: the first has mediaSequence, each next one the number after. */
    public void decryptSegments(String key, String iv, String mediaSequence, List<String> files) {
        try {
            // Without a key, the segments are left untouched and no time is logged.
            if (key != null && key.length() != 0) {
                // A null or empty sequence starts at 0, and a non-numeric one throws
                // NumberFormatException. With sequence 5, the first file decrypts with 5 and the
                // second with 6.
                long sequence = mediaSequence == null || mediaSequence.isEmpty() ? 0 : Long.parseLong(mediaSequence);
                long aesDecryS = System.currentTimeMillis();
                if (files != null) {
                    for (String filePath : files) {
                        // Each segment is read fully into memory, decrypted, and written back to
                        // the same path.
                        InputStream inputStream = new FileInputStream(new File(filePath));
                        byte[] buffer = new byte[4096];
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        int bytesRead;
                        while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
                            byteArrayOutputStream.write(buffer, 0, bytesRead);
                        }
                        byte[] fileBytes = byteArrayOutputStream.toByteArray();
                        Intrinsics.checkNotNullExpressionValue(fileBytes, "byteArrayOutputStream.toByteArray()");
                        byte[] resultBytes = AesUtils.decrypt(fileBytes, key, iv, sequence++);
                        File file = new File(filePath);
                        // The segment is deleted and recreated empty before the decrypted bytes
                        // are written into it.
                        file.delete();
                        file.createNewFile();
                        OutputStream output = new FileOutputStream(file);
                        output.write(resultBytes);
                        DownloadFileUtils.INSTANCE.closeQuietly(byteArrayOutputStream);
                        DownloadFileUtils.INSTANCE.closeQuietly(inputStream);
                        DownloadFileUtils.INSTANCE.closeQuietly(output);
                    }
                }
                long aesDecryEnd = System.currentTimeMillis();
                long aesDecrUse = aesDecryEnd - aesDecryS;
                // Logs the total milliseconds spent decrypting every segment of this list.
                Logger.error("", Intrinsics.stringPlus("m3u8 aesDecry useTime = ", aesDecrUse));
            }
        } catch (Throwable th) {
            // Any failure, checked IOExceptions included, leaves as the original throwable even
            // though the method declares no throws clause.
            throw sneakyThrow(th);
        }
    }

    // 不声明受检异常地原样抛出
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
