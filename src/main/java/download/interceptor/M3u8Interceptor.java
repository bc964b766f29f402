/*
 * Turns a playlist download into a multi-file task. Results not detected as playlists pass through
 * untouched. For a media playlist, it records encryption parameters in the task's extra info,
 * appends each distinct video and audio segment URL as an attachment, and renames the output from
 * .m3u8 to .mp4. For any detected playlist it then sets the MIME type and replaces the content
 * length with a count of files. It returns the TaskInfo directly and never calls proceed(), so the
 * chain ends here.
 */
package download.interceptor;

import app.offline.zip.HashUtils;
import app.offline.zip.JsonUtils;
import app.download.DownloadFileUtils;
import app.download.DownloadLog;
import app.download.m3u8.M3u8Info;
import app.download.m3u8.M3u8Parser;
import app.download.m3u8.M3u8Segment;
import app.download.m3u8.M3u8Types;
import app.download.mix.DataSource;
import app.download.task2.AttachmentUrl;
import app.download.task2.TaskCreator;
import app.download.task2.TaskInfo;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

//m3u8文件拦截器
public final class M3u8Interceptor implements TaskCreator {

    /**
     * 处理m3u8资源逻辑
     */
    @Override
    public TaskInfo createTask(InterceptorChain chain) {
        Intrinsics.checkNotNullParameter(chain, "chain");
        TaskInfo taskInfo = chain.getTaskInfo();
        DataSource.OpenResult openResult = chain.getOpenResult();

        M3u8Parser m3u8Parser = M3u8Parser.INSTANCE;
        // A result that is not a playlist returns here with nothing changed, not even the MIME
        // type or the length.
        if (!m3u8Parser.isM3u8(openResult.getActualUrl(), taskInfo.getMimeType())) return taskInfo;

        M3u8Info m3u8Info = m3u8Parser.parse(openResult.getActualUrl(), taskInfo.getDownloadUrl().getRequestHeader(), 2);
        // Only a media playlist gets keys, attachments and a new name. Other playlists skip ahead
        // to the MIME and length steps.
        if (m3u8Info.isMediaPlaylist()) {
            //1.存储m3u8资源信息
            Map<String, String> extInfoMap = new LinkedHashMap<>();
            if (m3u8Info.isEncrypted()) {
                // Missing key parts are stored as empty strings, so all four keys appear whenever
                // a track reports encryption.
                extInfoMap.put("download_ext_video_key", m3u8Info.getKey() == null ? "" : m3u8Info.getKey());
                extInfoMap.put("download_ext_video_key_iv", m3u8Info.getKeyIv() == null ? "" : m3u8Info.getKeyIv());
                extInfoMap.put("download_ext_video_method", m3u8Info.getMethod() == null ? "" : m3u8Info.getMethod());
                extInfoMap.put("download_ext_video_media_sequence", String.valueOf(m3u8Info.getMediaSequence()));
            }
            if (m3u8Info.getAudio() != null && m3u8Info.getAudio().isEncrypted()) {
                extInfoMap.put("download_ext_audio_key", m3u8Info.getAudio().getKey() == null ? "" : m3u8Info.getAudio().getKey());
                extInfoMap.put("download_ext_audio_key_iv", m3u8Info.getAudio().getKeyIv() == null ? "" : m3u8Info.getAudio().getKeyIv());
                extInfoMap.put("download_ext_audio_method", m3u8Info.getAudio().getMethod() == null ? "" : m3u8Info.getAudio().getMethod());
                extInfoMap.put("download_ext_audio_media_sequence", String.valueOf(m3u8Info.getAudio().getMediaSequence()));
            }
            // The extra-info JSON is rewritten only when at least one track is encrypted.
            // Otherwise the task's existing JSON is left as it was.
            if (!extInfoMap.isEmpty()) {
                //保存秘钥信息，并合并已有的extInfo
                if (taskInfo.getExtInfoMap() != null && !taskInfo.getExtInfoMap().isEmpty()) {
                    // Existing entries are copied in after the parsed ones, so on a key clash the
                    // value already on the task replaces the freshly parsed one.
                    extInfoMap.putAll(taskInfo.getExtInfoMap());
                }
                taskInfo.setExtInfoJson(JsonUtils.INSTANCE.toJson(extInfoMap));
            }
            //2.将m3u8中的片段url存储到taskInfo的附件中。
            List<AttachmentUrl> attachmentUrl = taskInfo.getDownloadUrl().getAttachmentUrls();
            // Existing attachments are copied into a new list and kept ahead of the segments. The
            // de-duplication below covers only the new segment URLs, not entries already in this
            // list.
            List<AttachmentUrl> attachmentUrlList = attachmentUrl == null ? null : CollectionsKt.toMutableList(attachmentUrl);
            if (attachmentUrlList == null) attachmentUrlList = new ArrayList<>();
            Iterable<M3u8Segment> segments = m3u8Info.getSegments();
            Collection<String> segmentUrls = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(segments, 10));
            for (M3u8Segment segment : segments) {
                String key = segment.getUrl();
                // A segment without a URL fails here with a null-pointer error instead of being
                // skipped.
                Intrinsics.checkNotNull(key);
                segmentUrls.add(key);
            }
            // toSet keeps first-occurrence order while dropping repeats; for example, segments a,
            // b, a, c become attachments a, b, c, each of type 2.
            for (String item : CollectionsKt.toSet(segmentUrls)) {
                // The name is guessed from the URL alone, with no headers or content type, and may
                // be null.
                attachmentUrlList.add(new AttachmentUrl(item, DownloadFileUtils.INSTANCE.guessFileName(item, null, null), 2));
            }
            M3u8Info audioInfo = m3u8Info.getAudio();
            if (audioInfo != null) {
                // Audio segments go through the same de-duplication and are tagged 3. An audio
                // track with null segments adds nothing.
                segments = audioInfo.getSegments();
                if (segments != null) {
                    segmentUrls = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(segments, 10));
                    for (M3u8Segment segment : segments) {
                        String key = segment.getUrl();
                        Intrinsics.checkNotNull(key);
                        segmentUrls.add(key);
                    }
                    Iterable<String> audioUrls = CollectionsKt.toSet(segmentUrls);
                    if (audioUrls != null) {
                        for (String audioUrl : audioUrls) {
                            attachmentUrlList.add(new AttachmentUrl(audioUrl, DownloadFileUtils.INSTANCE.guessFileName(audioUrl, null, null), 3));
                        }
                    }
                }
            }
            // The new list replaces the URL's attachment list, so the original list object is not
            // modified.
            taskInfo.getDownloadUrl().setAttachmentUrls(attachmentUrlList);
            //3.m3u8格式文件名推断，推测不出来用URL的MD5
            //将.m3u8后缀替换为.mp4
            String filename = DownloadFileUtils.INSTANCE.guessFileName(openResult.getActualUrl(), openResult.getExt() == null ? null : DownloadLog.getIgnoreCase(openResult.getExt(), "Content-Disposition"), openResult.getContentType());
            if (filename == null) filename = HashUtils.instance.md5(openResult.getActualUrl().getBytes(StandardCharsets.UTF_8));
            Intrinsics.checkNotNullExpressionValue(filename, "DownloadUtils.guessFileN….actualUrl.toByteArray())");
            // The replacement is case-sensitive and hits every occurrence, so 'show.m3u8' becomes
            // 'show.mp4' while 'SHOW.M3U8' stays as it is. Unlike in FileNameInterceptor, this
            // name is not passed through uniqueFileName.
            taskInfo.setFileName(StringsKt.replace(filename, ".m3u8", ".mp4", false));
        }
        //修正m3u8文件的媒体类型
        boolean isM3U8 = false;
        // Checks whether the server's content type contains any known playlist MIME type,
        // comparing both in the default locale's lower case. For example, if the list held
        // 'application/x-mpegurl', a header of 'Application/X-MpegURL; charset=utf-8' would match.
        String[] mimeTypes = M3u8Types.INSTANCE.getMimeTypes();
        int length = mimeTypes.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            String mimeType = mimeTypes[i];
            i++;
            String source = openResult.getContentType();
            Locale locale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
            String lowercase = source.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowercase, "this as java.lang.String).toLowerCase(locale)");
            source = mimeType;
            Locale locale2 = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale2, "getDefault()");
            String lowercase2 = source.toLowerCase(locale2);
            Intrinsics.checkNotNullExpressionValue(lowercase2, "this as java.lang.String).toLowerCase(locale)");
            if (StringsKt.contains(lowercase, lowercase2, false)) {
                isM3U8 = true;
                break;
            }
        }

        // A matching header is kept verbatim, parameters included. Any other value, including when
        // the type list is empty, is replaced by video/m3u8.
        if (isM3U8) {
            taskInfo.setMimeType(openResult.getContentType());
        } else {
            taskInfo.setMimeType("video/m3u8");
        }
        //4.内容长度记为附件数量+1
        List<AttachmentUrl> attachmentUrlList = taskInfo.getDownloadUrl().getAttachmentUrls();
        // This overwrites any byte length set earlier with attachments plus one. For example, 1
        // existing attachment, 5 distinct video segments and 3 audio segments give 1+5+3+1 = 10.
        long contentLength = (attachmentUrlList == null ? 0 : attachmentUrlList.size()) + 1L;
        taskInfo.setContentLength(contentLength);
        return taskInfo;
    }

}
