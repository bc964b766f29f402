/*
 * Rewrites tracking log uploads before they are sent. A request qualifies when its URL has a
 * tracking path segment plus an sdk_log or sdk_err_log segment and its body is a JsonRequestBody.
 * For such a request the maps are flattened by buildParams into a delimited string, encrypted with
 * AesStringCodec, logged in decrypted form and posted as the new body. buildParams puts the device
 * parameters first and uses appendParams for each group. Every other request goes down the chain
 * unchanged.
 */
package app.network.interceptor;

import com.torrono.sdk.core.base.log.FLog;

import app.ad.params.AesStringCodec;
import app.ad.params.RequestParams;
import app.net.http.JsonRequestBody;
import app.net.http.MediaTypes;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okio.ByteString;

public final class TrackingInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        List<String> pathSegments = chain.request().url().pathSegments();
        // Segments match as whole path parts in any position, e.g. /v1/tracking/sdk_log qualifies,
        // while /tracking/other does not.
        if (pathSegments.contains("tracking") && (pathSegments.contains("sdk_log") || pathSegments.contains("sdk_err_log"))) {
            RequestBody body = chain.request().body();
            // Only this body type exposes the original maps; a tracking request with any other
            // body falls through and is sent as is.
            if (body instanceof JsonRequestBody) {
                List<? extends Map<String, String>> data = ((JsonRequestBody) body).getData();
                String content = buildParams(data);
                String encoded = encode(content);
                // Decrypting the freshly encrypted text makes the log show the plain text as
                // recovered from the encrypted form.
                String beforeLog = decodeForLog(encoded);
                FLog.INSTANCE.eventTrack("打点上报:" + beforeLog);
                ByteString bytes = ByteString.encodeUtf8(encoded);
                Request.Builder requestBuilder = chain.request().newBuilder();
                requestBuilder.post(RequestBody.create(MediaTypes.jsonMediaType(), bytes));
                // The header carries the new byte count, because the encrypted body differs in
                // length from the original.
                requestBuilder.header("Content-Length", String.valueOf(bytes.size()));
                Response proceed = chain.proceed(requestBuilder.build());
                Intrinsics.checkNotNullExpressionValue(proceed, "chain.proceed(request)");
                return proceed;
            }
        }

        // Non-tracking requests are passed on untouched.
        Response response = chain.proceed(chain.request());
        Intrinsics.checkNotNullExpressionValue(response, "chain.proceed(chain.request())");
        return response;
    }

    public final String decodeForLog(String value) {
        return AesStringCodec.INSTANCE.decrypt(value);
    }

    public final String encode(String value) {
        return AesStringCodec.INSTANCE.encrypt(value);
    }

    /**
     * Device params first, then every event; groups are separated by "|||".
     */
    public final String buildParams(List<? extends Map<String, String>> data) {
        // Example: device params {os=a} and events [{e=1, t=2}, {e=3}] give os=a|||e=1`t=2|||e=3.
        // With an empty event list the result is the device params followed by a trailing |||.
        StringBuilder builder = new StringBuilder();
        Map<String, String> oldData = new LinkedHashMap();
        // The LinkedHashMap keeps the device params in the order they are inserted.
        RequestParams.fillDeviceParams(oldData);
        this.appendParams(oldData, builder).append("|||");
        Iterator iterator = data.iterator();

        int index = 0;
        while (iterator.hasNext()) {
            Object item = iterator.next();
            int nextIndex = index + 1;
            // Throws if the counter wraps negative, which happens only after Integer.MAX_VALUE
            // items.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            this.appendParams((Map<String, String>) item, builder);
            // The separator is added only between events, so the last group has none after it.
            if (index < data.size() - 1) {
                builder.append("|||");
            }
            index = nextIndex;
        }

        String result = builder.toString();
        Intrinsics.checkNotNullExpressionValue(result, "builder.toString()");
        return result;
    }

    /**
     * Appends the entries as key=value pairs joined by "`".
     */
    public final StringBuilder appendParams(Map<String, String> data, StringBuilder builder) {
        Iterator<Map.Entry<String, String>> iterator = data.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            StringBuilder builderContext = new StringBuilder();
            // A null key or value is appended as the text null.
            builder.append(builderContext.append((String) entry.getKey()).append("=").append((String) entry.getValue()).toString());
            builder.append("`");
        }

        // Removes the separator written after the last entry; for an empty map nothing was
        // appended, so a builder ending in ||| is left as it is.
        if (StringsKt.endsWith(builder, "`", false)) {
            Intrinsics.checkNotNullExpressionValue(builder.deleteCharAt(StringsKt.getLastIndex(builder)), "this.deleteCharAt(index)");
        }

        return builder;
    }
}
