/*
 * Reads a byte range of a URL over HTTP with a Range request. open builds and executes the request
 * and rejects responses that don't honour the range. It works out the content length and records
 * the total to read. read then drains the body stream up to that total, and close releases the
 * response.
 */
package app.download.mix;

import com.sylalor.download.exception.DownloadHttpException;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Headers;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HttpDataSource extends DataSource {

    /**
     * Extra request headers from the caller; may be null.
     */
    public final Map<String, String> headers;

    public Response response;
    public InputStream inputStream;

    /**
     * Bytes delivered since open; with totalLength it gives how much is left.
     */
    public long bytesRead;
    /**
     * Upper bound on bytes to read: the requested length, or the reported content length when
     * length is -1; -1 means read until the stream ends.
     */
    public long totalLength;
    /**
     * True only after open succeeds, so close does nothing for a source that was never opened or
     * failed to open.
     */
    public boolean connected;

    public HttpDataSource(String taskKey, String uri, long position, long length, Map<String, String> headers) {
        super(taskKey, uri, position, length);
        this.headers = headers;
    }

    @Override
    public void close() throws DownloadHttpException {
        if (connected) {
            try {
                closeResponse();
            } catch (IOException ex) {
                throw new DownloadHttpException("http_close", -1, getUrl(), ex);
            }
            connected = false;
        }
    }

    @Override
    public OpenResult open() throws DownloadHttpException {
        Request request = buildRequest();
        ResponseBody body;
        try {
            response = NetworkClient.getClient().newCall(request).execute();
            body = response == null ? null : response.body();
            if (body == null) {
                throw new IllegalStateException("Required value was null.");
            }
            inputStream = body.byteStream();
        } catch (IOException ex) {
            throw new DownloadHttpException("http_open", -1, getUrl(), "Unable to connect to " + getUrl(), ex);
        }

        int code = response.code();

        // A non-zero position needs 206; a 200 would send the file from byte 0 and put the wrong
        // bytes at this offset.
        if (!response.isSuccessful() || (code != 206 && getPosition() != 0)) {
            try {
                // The response is released here because connected is still false and close would
                // skip it.
                closeResponse();
            } catch (IOException ignored) {
            }
            throw new DownloadHttpException("http_open", code, getUrl(), "code=" + code + ", msg="
                    + response.message() + ", position=" + getPosition()
                    + ", length=" + length
                    + ", url=" + getUrl()
            );
        }
        Headers responseHeaders = response.headers();
        long contentLength = body.contentLength(); // Content-Length
        // Without Content-Length, the total after the slash in Content-Range is used: "bytes
        // 100-199/5000" gives 5000. A "*" or non-numeric total leaves -1.
        if (contentLength == -1) {
            String contentRange = responseHeaders.get("content-range");
            if (contentRange != null && contentRange.length() != 0) {
                String cr = responseHeaders.get("content-range");
                List<String> split1 = StringsKt.split(cr, new String[]{"/"}, false, 0);
                if (split1.size() > 1 && !Intrinsics.areEqual(split1.get(1), "*")) {
                    Long res = StringsKt.toLongOrNull(split1.get(1));
                    contentLength = res == null ? -1 : res;
                }
            }
        }
        if (contentLength < 0) contentLength = -1;
        totalLength = length == -1 ? contentLength : length;
        connected = true;

        // Range support is inferred from a 206 status or from Accept-Ranges: bytes.
        boolean partSupport = false;
        if (code == 206) {
            partSupport = true;
        } else if ("bytes".equals(responseHeaders.get("Accept-Ranges"))) {
            partSupport = true;
        }
        String uri = response.request().url().toString();
        // A body with no media type yields the string "null", not a null reference.
        String contentType = String.valueOf(body.contentType());
        HashMap<String, String> ext = parseHeaders(responseHeaders);
        return new OpenResult(contentLength, partSupport, uri, contentType, ext);
    }

    public final Request buildRequest() {
        Request.Builder builder = new Request.Builder();
        builder.get();
        builder.url(getUrl());
        // Position 100 with length 50 gives "bytes=100-149"; length -1 gives the open-ended
        // "bytes=100-".
        String rangeRequest = "bytes=" + getPosition() + '-';
        if (length != -1) {
            rangeRequest += (getPosition() + length - 1);
        }
        builder.addHeader("Range", rangeRequest);
        builder.addHeader("User-Agent", NetworkClient.INSTANCE.getUserAgent());

        if (headers != null) {
            for (Map.Entry<String, String> stringStringEntry : headers.entrySet()) {
                // A caller's User-Agent replaces the default one instead of being added beside it.
                if (Intrinsics.areEqual(stringStringEntry.getKey(), "User-Agent")) {
                    // remove, we will add later
                    builder.removeHeader("User-Agent");
                }
                // A caller's Range is dropped so the range computed from position and length
                // always applies.
                if (Intrinsics.areEqual(stringStringEntry.getKey(), "Range")) {
                    // remove
                    continue;
                }
                builder.addHeader(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }
        // Tags the request with the task key, which can be read back from the request.
        builder.tag(getTaskKey());
        Request request = builder.build();
        return request;
    }

    public final void closeResponse() throws IOException {
        if (response != null) {
            ResponseBody body = response.body();
            if (body != null) {
                // Closing the body releases the underlying connection.
                body.close();
            }
        }
        response = null;
        inputStream = null;
    }

    public final HashMap<String, String> parseHeaders(Headers headers) {
        if (headers == null) return null;
        HashMap<String, String> result = new HashMap<>();
        int len = headers.size();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                String name = headers.name(i);
                String value = headers.value(i);
                // Repeated header names are merged with "|", so two Set-Cookie values a and b
                // become "a|b".
                if (result.containsKey(name)) {
                    value = result.get(name) + "|" + value;
                    result.put(name, value);
                } else {
                    result.put(name, value);
                }

            }
        }
        return result;
    }

    public final int readFromStream(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) return 0;

        // Clamps each read to what is left: with totalLength 1000, bytesRead 950 and a request for
        // 200, at most 50 bytes are read, and the next call returns -1.
        if (totalLength != -1) {
            long bytesRemaining = totalLength - bytesRead;
            if (bytesRemaining == 0) return -1;
            length = (int) Math.min(bytesRemaining, length);
        }

        if (inputStream == null) {
            throw new IllegalStateException("Required value was null.");
        }
        int read = inputStream.read(buffer, offset, length);
        if (read == -1) {
            // Hitting end of stream before a known total is reached is an error, not a normal end.
            if (totalLength != -1)
                throw new EOFException("not read sufficient data.");
            return -1;
        }

        bytesRead += read;
        return read;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws DownloadHttpException {
        try {
            return readFromStream(buffer, offset, length);
        } catch (IOException ex) {
            // Read failures, including the early-end EOFException, are wrapped with the URL.
            throw new DownloadHttpException("http_read", -1, getUrl(), ex);
        }
    }

    @Override
    public String sourceName() {
        return "HttpDataSource";
    }
}
