/*
 * Builds and sends "download_data" analytics events, one kind per task stage: start, error,
 * launch, task_retry, pending, success, speed_up_fail and delete. Every report method null-checks
 * its required strings, gets a builder carrying the shared fields from createEvent, adds
 * stage-specific fields and calls report(). In test mode createEvent returns a NoopReporter, so
 * the same call chains run but send nothing. When DownloadSettings has a URL transformer, custom
 * parameters given as JSON are parsed into a string map, passed through it, and merged into the
 * event.
 */
package app.download.core;

import app.download.task2.ErrorInfo;

import com.google.gson.reflect.TypeToken;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;
import java.util.Map;

import app.core.api.EventBuilder;
import app.core.impl.EventFactory;
import app.offline.zip.JsonUtils;

/**
 * 下载上报
 * <p>
 * 使用 EventFactory 上报
 */
public final class DownloadReporter2 {
    public static final DownloadReporter2 INSTANCE = new DownloadReporter2();
    /**
     * Gson type token for a string-to-string map, built once and used by createEvent to parse the
     * custom-params JSON.
     */
    public static final Type mapStringType = new TypeToken<Map<String, ? extends String>>() {
    }.getType();

    /**
     * 默认参数调用：掩码位 0x20、0x40 对应的参数默认为 false
     */
    public static void reportLaunch$default(DownloadReporter2 reporter, String taskKey, String url, String from, String referrer, String downloadType, boolean share, boolean showNotification, String customParamsJson, int mask, Object marker) {
        // Bit 0x20 forces share and bit 0x40 forces showNotification to false; other bits and the
        // marker are ignored. For example, mask 0x60 passes false for both, whatever values were
        // given.
        reporter.reportLaunch(taskKey, url, from, referrer, downloadType, (mask & 0x20) != 0 ? false : share, (mask & 0x40) != 0 ? false : showNotification, customParamsJson);
    }

    public EventBuilder createEvent(String action, String taskKey, String url, String from, String referrer, String downloadType, boolean showNotification, String customParamsJson) {
        DownloadSettings settings = DownloadSettings.INSTANCE;
        if (settings.isTestMode()) {
            // 测试环境不上报，返回一个空实现
            return new NoopReporter();
        }
        // Every stage carries these fields; showNotification is sent as the text "true" or
        // "false".
        EventBuilder reporter = EventFactory.create("download_data")
                .put("action_type", action)
                .put("item_id", taskKey)
                .put("item_src", url)
                .put("referer", referrer)
                .put("item_type", downloadType)
                .put("", String.valueOf(showNotification))
                .put("from", from);
        // Custom params are added only when a transformer is set; if parsing, the transformer or
        // putAll throws, they are dropped silently and the event keeps only the shared fields.
        if (settings.getUrlTransformer() != null) {
            try {
                Map<String, String> customParamsMap = JsonUtils.gson.fromJson(customParamsJson, mapStringType);
                Function1<Map<String, String>, Map<String, String>> urlTransformer = settings.getUrlTransformer();
                Intrinsics.checkNotNull(urlTransformer);
                Map<String, String> transformedParamsMap = urlTransformer.invoke(customParamsMap);
                reporter.putAll(transformedParamsMap);
            } catch (Exception e) {
                // do nothing
            }
        }
        return reporter;
    }

    /**
     * Sends the start event with the shared fields and nothing else.
     */
    public void reportStart(String taskKey, String url, String from, String referrer, String downloadType, boolean showNotification, String customParamsJson) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(referrer, "referrer");
        Intrinsics.checkNotNullParameter(downloadType, "downloadType");
        createEvent("start", taskKey, url, from, referrer, downloadType, showNotification, customParamsJson).report();
    }

    /**
     * Adds the error code as text, the error message, and the content type as mime_type to the
     * shared fields; contentType is required here as well.
     */
    public void reportError(String taskKey, String url, ErrorInfo errorInfo, String from, String referrer, String downloadType, String contentType, boolean showNotification, String customParamsJson) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(errorInfo, "errorInfo");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(referrer, "referrer");
        Intrinsics.checkNotNullParameter(downloadType, "downloadType");
        Intrinsics.checkNotNullParameter(contentType, "contentType");
        createEvent("error", taskKey, url, from, referrer, downloadType, showNotification, customParamsJson)
                .put("item_status", String.valueOf(errorInfo.getCode()))
                .put("item_name", errorInfo.getMessage())
                .put("mime_type", contentType)
                .report();
    }

    /**
     * share is sent as "true" or "false" under share_type; reportLaunch$default supplies false
     * defaults for share and showNotification.
     */
    public void reportLaunch(String taskKey, String url, String from, String referrer, String downloadType, boolean share, boolean showNotification, String customParamsJson) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(referrer, "referrer");
        Intrinsics.checkNotNullParameter(downloadType, "downloadType");
        createEvent("launch", taskKey, url, from, referrer, downloadType, showNotification, customParamsJson)
                .put("share_type", String.valueOf(share))
                .report();
    }

    /**
     * totalDownloadSize goes under save_num and threadCount under total_num, both as decimal text.
     */
    public void reportRetry(String taskKey, String url, long retryTime, long totalDownloadSize, int threadCount, String from, String referrer, String downloadType, boolean showNotification, String customParamsJson) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(referrer, "referrer");
        Intrinsics.checkNotNullParameter(downloadType, "downloadType");
        createEvent("task_retry", taskKey, url, from, referrer, downloadType, showNotification, customParamsJson)
                .put("", String.valueOf(retryTime))
                .put("save_num", String.valueOf(totalDownloadSize))
                .put("total_num", String.valueOf(threadCount))
                .report();
    }

    /**
     * Same shape as reportStart, with action pending.
     */
    public void reportPending(String taskKey, String url, String from, String referrer, String downloadType, boolean showNotification, String customParamsJson) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(referrer, "referrer");
        Intrinsics.checkNotNullParameter(downloadType, "downloadType");
        createEvent("pending", taskKey, url, from, referrer, downloadType, showNotification, customParamsJson).report();
    }

    /**
     * Checks its arguments but builds and sends no event.
     */
    public void reportNetType(String taskKey, String url, String from, String netType, String referrer, String downloadType, boolean showNotification, String customParamsJson) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(netType, "netType");
        Intrinsics.checkNotNullParameter(referrer, "referrer");
        Intrinsics.checkNotNullParameter(downloadType, "downloadType");
        // do nothing
    }

    /**
     * Negative sizes are sent as "-1": fileSize -5 becomes "-1" while 0 stays "0". threadCount is
     * sent under unsave_num.
     */
    public void reportSuccess(String taskKey, String url, long totalDownloadSize, long fileSize, long fileLength, int threadCount, String from, String referrer, String downloadType, String contentType, boolean showNotification, String customParamsJson) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(referrer, "referrer");
        Intrinsics.checkNotNullParameter(downloadType, "downloadType");
        Intrinsics.checkNotNullParameter(contentType, "contentType");
        createEvent("success", taskKey, url, from, referrer, downloadType, showNotification, customParamsJson)
                .put("", String.valueOf(totalDownloadSize))
                .put("total_num", fileSize >= 0 ? String.valueOf(fileSize) : "-1")
                .put("save_num", fileLength >= 0 ? String.valueOf(fileLength) : "-1")
                .put("unsave_num", String.valueOf(threadCount))
                .put("mime_type", contentType)
                .report();
    }

    /**
     * Puts result under item_type, the same key createEvent already filled from downloadType.
     */
    public void reportSpeedUpFail(String taskKey, String url, String from, String referrer, String downloadType, boolean showNotification, int result, String customParamsJson) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(referrer, "referrer");
        Intrinsics.checkNotNullParameter(downloadType, "downloadType");
        createEvent("speed_up_fail", taskKey, url, from, referrer, downloadType, showNotification, customParamsJson)
                .put("item_type", String.valueOf(result))
                .report();
    }

    /**
     * 删除任务
     */
    public void reportDelete(String taskKey, String url, boolean deleteFile, String curStatus, String from, String referrer, String downloadType, boolean showNotification, String customParamsJson) {
        // curStatus is required here and is sent as item_status.
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(curStatus, "curStatus");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(referrer, "referrer");
        Intrinsics.checkNotNullParameter(downloadType, "downloadType");
        createEvent("delete", taskKey, url, from, referrer, downloadType, showNotification, customParamsJson)
                .put("", String.valueOf(deleteFile))
                .put("item_status", curStatus)
                .report();
    }

    /**
     * EventBuilder that discards everything: each put returns the same instance so the chained
     * calls in the report methods still run, and both report methods do nothing.
     */
    public static final class NoopReporter implements EventBuilder {
        @Override
        public EventBuilder put(String key, String value) {
            return this;
        }

        @Override
        public EventBuilder putAll(Map params) {
            return this;
        }

        @Override
        public EventBuilder withPriority(int priority) {
            return this;
        }

        @Override
        public void report() {
            // do nothing
        }

        @Override
        public void reportPercent(int percent) {
            // do nothing
        }
    }
}
