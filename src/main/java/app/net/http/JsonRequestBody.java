/*
 * OkHttp request body that keeps a list of string maps and sends the UTF-8 bytes of the list's
 * toString() text, which is encoded once in the constructor. contentLength and writeTo both use
 * those cached bytes, so the declared length matches what is written. The list itself stays
 * available through getData, which TrackingInterceptor uses to rebuild the body.
 */
package app.net.http;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okio.BufferedSink;
import okio.ByteString;

public final class JsonRequestBody extends RequestBody {

    public final MediaType contentType;
    public final List<Map<String, String>> data;
    public final ByteString bytes;

    public JsonRequestBody(MediaType contentType, List<? extends Map<String, String>> data) {
        super();
        Intrinsics.checkNotNullParameter(contentType, "contentType");
        Intrinsics.checkNotNullParameter(data, "data");
        this.contentType = contentType;
        this.data = (List<Map<String, String>>) (List) data;
        // For standard collections toString() gives text like [{a=1, b=2}], not JSON syntax, and
        // later changes to the list do not alter these bytes.
        ByteString encoded = ByteString.encodeString(data.toString(), java.nio.charset.StandardCharsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(encoded, "ByteString.encodeString(\u2026a.toString(), Util.UTF_8)");
        this.bytes = encoded;
    }

    @Override
    public long contentLength() {
        // Byte count of the UTF-8 text, which can exceed the character count for non-ASCII data.
        return this.bytes.size();
    }

    @Override
    public MediaType contentType() {
        return this.contentType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Intrinsics.checkNotNullParameter(sink, "sink");
        sink.write(this.bytes);
    }

    public final List<Map<String, String>> getData() {
        return this.data;
    }
}
