package app.network.interceptor;

import com.torrono.sdk.core.base.log.FLog;

import app.ad.params.AesStringCodec;
import app.ad.params.RequestParams;
import app.net.http.JsonRequestBody;
import app.net.http.MediaTypes;

import g0.b0.StringsKt;
import g0.r.CollectionsKt;
import g0.w.d.Intrinsics;

import j0.Interceptor;
import j0.Request;
import j0.RequestBody;
import j0.Response;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import k0.ByteString;

public final class TrackingInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.e(chain, "chain");
        List<String> pathSegments = chain.request().j().s();
        if (pathSegments.contains("tracking") && (pathSegments.contains("sdk_log") || pathSegments.contains("sdk_err_log"))) {
            RequestBody body = chain.request().a();
            if (body instanceof JsonRequestBody) {
                List<? extends Map<String, String>> data = ((JsonRequestBody) body).getData();
                // The event list is flattened to text and encrypted. The log line shows the text
                // got back by decrypting that encrypted form.
                String content = buildParams(data);
                String encoded = encode(content);
                String beforeLog = decodeForLog(encoded);
                FLog.INSTANCE.eventTrack("打点上报:" + beforeLog);
                ByteString bytes = ByteString.p(encoded);
                Request.Builder requestBuilder = chain.request().h();
                // The body is replaced by the encrypted string, so Content-Length is set from the
                // new byte count, not the original body.
                requestBuilder.i(RequestBody.create(MediaTypes.jsonMediaType(), bytes));
                requestBuilder.f("Content-Length", String.valueOf(bytes.R()));
                Response proceed = chain.proceed(requestBuilder.b());
                Intrinsics.d(proceed, "chain.proceed(request)");
                return proceed;
            }
        }

        Response response = chain.proceed(chain.request());
        Intrinsics.d(response, "chain.proceed(chain.request())");
        return response;
    }

    public final String decodeForLog(String value) {
        return AesStringCodec.Companion.decrypt(value);
    }

    public final String encode(String value) {
        return AesStringCodec.Companion.encrypt(value);
    }

    /**
     * Device params first, then every event; groups are separated by "|||".
     */
    public final String buildParams(List<? extends Map<String, String>> data) {
        // Group layout with two events is "device|||event1|||event2". No separator follows the
        // last event. With an empty list the result ends in "|||" after the device group.
        StringBuilder builder = new StringBuilder();
        Map<String, String> oldData = new LinkedHashMap();
        // Device params are always written first, even when data is empty.
        RequestParams.fillDeviceParams(oldData);
        this.appendParams(oldData, builder).append("|||");
        Iterator iterator = data.iterator();

        int index = 0;
        while (iterator.hasNext()) {
            Object item = iterator.next();
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.n();
            }

            this.appendParams((Map<String, String>) item, builder);
            // Skips "|||" after the last event only.
            if (index < data.size() - 1) {
                builder.append("|||");
            }
            index = nextIndex;
        }

        String result = builder.toString();
        Intrinsics.d(result, "builder.toString()");
        return result;
    }

    /**
     * Appends the entries as key=value pairs joined by "`".
     */
    public final StringBuilder appendParams(Map<String, String> data, StringBuilder builder) {
        // Keys and values go in as they are, with no escaping, so an "=", "`" or "|||" inside them
        // is indistinguishable from a separator.
        Iterator<Map.Entry<String, String>> iterator = data.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            StringBuilder builderContext = new StringBuilder();
            builder.append(builderContext.append((String) entry.getKey()).append("=").append((String) entry.getValue()).toString());
            builder.append("`");
        }

        if (StringsKt.y(builder, "`", false, 2, (Object) null)) {
            Intrinsics.d(builder.deleteCharAt(StringsKt.B(builder)), "this.deleteCharAt(index)");
        }

        return builder;
    }
}
