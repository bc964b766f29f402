package app.network.http.interceptor;

import java.io.IOException;
import java.util.Map;

import app.network.http.ParamsProvider;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Sends the provider's params as headers of each request (none without a provider). */
public final class CacheControlInterceptor implements Interceptor {
    private final ParamsProvider provider;

    public CacheControlInterceptor(ParamsProvider provider) {
        this.provider = provider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Map<String, String> params = provider == null ? null : provider.getParams();
        if (params == null || params.isEmpty()) return chain.proceed(request);
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) builder.header(e.getKey(), e.getValue());
        }
        return chain.proceed(builder.build());
    }
}
