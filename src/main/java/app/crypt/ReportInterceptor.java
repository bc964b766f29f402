/*
 * OkHttp interceptor that, when ReportConfig is enabled and the path is not excluded, sends a
 * start event with the request path, size and encoding. It then proceeds the chain and sends a
 * completion event with the response size, elapsed time, encoding, status and message. Failures
 * while building or sending either event are caught and printed, so they do not fail the request
 * itself. When the response body length is unknown, it reads the whole body and rebuilds the
 * response so the caller still receives the bytes.
 */
package app.crypt;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

import tracking.report.EventFactory;
import app.log.Logger;

public final class ReportInterceptor implements Interceptor {

    @Override
    public Response intercept(final Interceptor.Chain chain) throws IOException {
        final ReportConfig reportConfig = ReportConfig.INSTANCE;
        if (!reportConfig.isEnabled()) {
            return chain.proceed(chain.request());
        }

        final long startTime = System.currentTimeMillis();
        final Request request = chain.request();
        final String path = request.url().encodedPath();
        if (reportConfig.isExcludedPath(path)) {
            return chain.proceed(request);
        }

        final RequestBody body = request.body();
        // contentLength is -1 for a body of unknown length, and that value is reported as is.
        final long reqSize = body == null ? 0 : body.contentLength();
        String contentEncoding = request.header("Content-Encoding");
        if (contentEncoding == null) contentEncoding = request.header("content-encoding");
        if (contentEncoding == null) contentEncoding = "";
        try {
            EventFactory.create("network_request_start_act")
                    .put("key_request_path", path)
                    .put("key_req_size", String.valueOf(reqSize))
                    .put("key_req_content_encoding", contentEncoding)
                    .put("key_req_accept_encoding", "gzip")
                    .send(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final Response raw = chain.proceed(request);
        final ResponseBody respBody = raw.body();
        if (respBody == null) {
            return raw;
        }

        long contentLength = respBody.contentLength();
        final Response resp;
        // Reading the source consumes the original body, so the response must be rebuilt around
        // the filled buffer; returning raw here would hand the caller an exhausted stream.
        if (contentLength == -1) {
            // Unknown length: buffer the whole body to measure it, then hand on a copy
            BufferedSource source = respBody.source();
            Buffer buffer = new Buffer();
            long bufferSize = 8192;
            long bytesRead;
            long totalRead = 0;
            // Reads in chunks of up to 8192 bytes until the source returns -1 at its end; for
            // example, a 20000-byte body may arrive as 8192, 8192 and 3616.
            while ((bytesRead = source.read(buffer, bufferSize)) != -1) {
                totalRead += bytesRead;
            }
            contentLength = totalRead;
            ResponseBody newResponseBody = ResponseBody.create(respBody.contentType(), totalRead, buffer);
            Response.Builder builder = raw.newBuilder();
            builder.body(newResponseBody);
            resp = builder.build();
        } else {
            resp = raw;
        }

        Logger.log("ReqReport", "path: " + path + ", respLength: " + contentLength);
        String percent = resp.header("Content-Encoding");
        if (percent == null) percent = resp.header("content-encoding");
        if (percent == null) percent = "";
        // isSuccessful covers codes 200 to 299, so redirects and error codes are both reported as
        // fail.
        final String status = resp.isSuccessful() ? "success" : "fail";
        // Measured from before the start event, so the time includes that event call and any body
        // buffering above.
        final long costTime = System.currentTimeMillis() - startTime;
        try {
            EventFactory.create("network_request_act")
                    .put("key_request_path", path)
                    .put("key_resp_size", String.valueOf(contentLength))
                    .put("key_request_cost_time", String.valueOf(costTime))
                    .put("key_resp_content_encoding", percent)
                    .put("key_request_status", status)
                    .put("key_request_error_type", resp.message())
                    .send(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resp;
    }
}
