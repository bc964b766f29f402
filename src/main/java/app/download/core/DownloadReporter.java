/*
 * Turns download failures into analytics events and numeric error codes. buildReporter fills a
 * "download_exception" event with the failing class, an optional tag, up to two levels of causes
 * and the full stack trace. The three report methods first ask shouldSkipReport, which samples
 * against the percentage held by DownloadSettings, then add their own fields and send the event.
 * toErrorCode works apart from reporting and maps an exception type, and its cause or message, to
 * an ErrorInfo code.
 */
package app.download.core;

import android.os.SystemClock;
import android.util.Log;

import app.download.task2.ErrorInfo;
import app.core.api.EventBuilder;
import app.core.impl.EventFactory;

import com.sylalor.download.exception.DownloadException;
import com.sylalor.download.exception.DownloadFileException;
import com.sylalor.download.exception.DownloadHttpException;
import com.sylalor.download.exception.DownloadThreadUnknownException;
import com.sylalor.download.exception.DownloadWriteCacheException;
import com.sylalor.download.exception.TorrentException;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 下载上报
 */
public final class DownloadReporter {
    /**
     * Holds no state of its own; settings come from DownloadSettings.INSTANCE on each call.
     */
    public static final DownloadReporter INSTANCE = new DownloadReporter();

    public final EventBuilder buildReporter(Throwable throwable, String actionType) {
        // In test mode a DownloadReporter2.NoopReporter is returned in place of a real event.
        if (DownloadSettings.INSTANCE.isTestMode()) {
            return new DownloadReporter2.NoopReporter();
        }
        EventBuilder reporter = EventFactory.create("download_exception").put("action_type", actionType);
        Throwable cause;
        // A DownloadException wrapper fills card_id and card_tag, and the cause walk starts below
        // it; any other throwable is itself the first level.
        if (throwable instanceof DownloadException) {
            DownloadException downloadException = (DownloadException) throwable;
            reporter.put("card_id", throwable.getClass().getSimpleName());
            reporter.put("card_tag", downloadException.getTag());
            cause = throwable.getCause();
        } else {
            cause = throwable;
        }
        // Example: a DownloadFileException wrapping an IOException wrapping X gives card_id
        // DownloadFileException, ser_id IOException and tag_id X.
        if (cause != null) {
            reporter.put("ser_id", cause.getClass().getSimpleName());
            reporter.put("ser_word", cause.getMessage());
            cause = cause.getCause();
        }
        if (cause != null) {
            reporter.put("tag_id", cause.getClass().getSimpleName());
            reporter.put("tag_name", cause.getMessage());
        }
        reporter.put("ext0", Log.getStackTraceString(throwable));
        return reporter;
    }

    /**
     * Returns true when this report should be dropped. At 100 or more nothing is dropped;
     * otherwise a draw in 0..99, seeded from uptime, is dropped when it reaches the percent, so 30
     * keeps draws 0 to 29 (about 30%) and 0 drops every report.
     */
    public final boolean shouldSkipReport() {
        int exceptionReportPercent = DownloadSettings.INSTANCE.getExceptionReportPercent();

        if (exceptionReportPercent >= 100) {
            return false;
        }


        return kotlin.random.RandomKt.Random(SystemClock.uptimeMillis()).nextInt(0, 100) >= exceptionReportPercent;
    }

    public final ErrorInfo toErrorCode(Throwable throwable) {
        // Starts at code 10011 and type "other error"; each branch below replaces one or both, and
        // every path returns a new ErrorInfo holding the original throwable.
        int errorCode = 10011;
        String type = "other error";

        if (throwable instanceof DownloadHttpException) {
            type = "http error";

            // A positive HTTP status is added to 20000, so 404 gives 20404. Without a status the
            // code is 20000 unless the cause is an EOFException, which keeps 10011.
            if (((DownloadHttpException) throwable).getResponseCode() > 0) {
                errorCode = 20000 + ((DownloadHttpException) throwable).getResponseCode();
            } else if (!(((DownloadHttpException) throwable).getCause() instanceof EOFException)) {
                errorCode = 20000;
            }

        } else if (throwable instanceof DownloadFileException) {
            type = "file error";
            Throwable cause = ((DownloadFileException) throwable).getCause();
            String message = ((DownloadFileException) throwable).getMessage();

            // FileNotFoundException and EOFException are both IOExceptions, so they must be tested
            // before the general IOException branch or they would fall into 10000 or 10012.
            if (cause instanceof FileNotFoundException) {
                errorCode = 10010;
            } else if (cause instanceof EOFException) {
                errorCode = 10011;
            } else if (cause instanceof IOException) {
                // An IOException whose message contains "No space left on device" or "ENOSPC"
                // (case-sensitive) maps to 10012; any other message, or none, maps to 10000.
                if (message == null || !StringsKt.contains(message, "No space left on device", false)) {
                    if (message != null && StringsKt.contains(message, "ENOSPC", false)) {
                        errorCode = 10012;
                    } else {
                        errorCode = 10000;
                    }
                } else {
                    errorCode = 10012;
                }
            } else if (message != null && StringsKt.contains(message, "md5 does not match", false)) {
                errorCode = 10013;
            } else if (Intrinsics.areEqual(message, "File is deleted in download")) {
                errorCode = 10014;
            } else {
                errorCode = 10000;
            }


        } else if (throwable instanceof DownloadWriteCacheException) {
            type = "write cache error";
            errorCode = 30000;
        } else if (throwable instanceof DownloadThreadUnknownException) {
            type = "download thread error";
            errorCode = 40000;
        } else if (throwable instanceof TorrentException) {
            type = Intrinsics.stringPlus("download torrent error, ", ((TorrentException) throwable).getMessage());
            // The torrent's own code is added to 50000, so a code of 3 gives 50003.
            errorCode = 50000 + ((TorrentException) throwable).getErrorCode();
        } else if (throwable == null) {
            errorCode = 90000;
        } else {
            errorCode = 90000;
            type = "other error[" + throwable.getClass().getName() + ": " + throwable.getMessage() + ']';
        }

        return new ErrorInfo(errorCode, type, throwable);
    }

    public final void reportCoroutineError(Throwable throwable, String typeName) {
        if (shouldSkipReport()) {
            return;
        }
        // Sent with report() rather than reportPercent, unlike the task and thread variants.
        buildReporter(throwable, "coroutine").put("item_type", typeName).report();
    }

    public final void reportTaskError(String url, String taskKey, Throwable throwable) {
        if (shouldSkipReport()) {
            return;
        }
        // After passing shouldSkipReport the event still goes through reportPercent(5); thread
        // errors below use 1 and also record position and size as strings.
        buildReporter(throwable, "task").put("item_id", taskKey).put("item_src", url).reportPercent(5);
    }

    public final void reportThreadError(String url, String taskKey, long position, long size, Throwable throwable) {
        if (shouldSkipReport()) {
            return;
        }
        buildReporter(throwable, "thread").put("item_id", taskKey).put("item_src", url).put("ser_pos", String.valueOf(position)).put("vid_size", String.valueOf(size)).reportPercent(1);
    }
}
