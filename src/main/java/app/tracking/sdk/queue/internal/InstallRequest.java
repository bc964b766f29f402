package app.tracking.sdk.queue.internal;

import android.util.Pair;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.tracking.core.job.task.internal.JobResult;
import app.tracking.core.json.internal.JsonObjectApi;
import app.tracking.core.log.internal.ClassLogger;
import app.tracking.sdk.job.internal.ModuleContext;

/**
 * Sends the install request at the head of the queue to the tracker's server (setting
 * app.tracking.host, path /track/install). Answers (retry with the next attempt, job result).
 */
public final class InstallRequest {
    private InstallRequest() {
    }

    public static Pair<Boolean, JobResult<Void>> send(ClassLogger log, int attempt, ModuleContext context, QueueEvents queue) {
        JsonObjectApi item = queue.peek();
        if (item == null) {
            return new Pair<>(false, JobResult.<Void>complete(null));
        }
        String host = System.getProperty("app.tracking.host");
        if (host == null || host.isEmpty()) {
            log.warn("install not sent, no tracker host");
            return new Pair<>(false, JobResult.<Void>complete(null));
        }
        item.setInt("attempt", attempt);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(host + "/track/install").openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(item.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = c.getResponseCode();
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                while (in != null && in.read() >= 0) { }
            }
            if (code / 100 == 2) {
                queue.remove(item);
                log.info("install sent, attempt " + attempt);
                return new Pair<>(false, JobResult.<Void>complete(null));
            }
            log.warn("install refused: " + code);
        } catch (Exception e) {
            log.warn("install failed: " + e);
        }
        long wait = context.session.init().getRemoteConfig().getNetworking().getQueueWaitMillis();
        return new Pair<>(true, JobResult.<Void>retryAfter(Math.max(1000L, wait) * attempt));
    }
}
