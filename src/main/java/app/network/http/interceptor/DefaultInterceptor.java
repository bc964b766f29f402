package app.network.http.interceptor;

import java.io.IOException;
import java.util.Map;

import app.network.http.RequestUtils;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Adds the default headers that a request does not set itself. */
public final class DefaultInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> e : RequestUtils.getDefaultHeaders().entrySet()) {
            if (request.header(e.getKey()) == null) builder.header(e.getKey(), e.getValue());
        }
        return chain.proceed(builder.build());
    }
}
