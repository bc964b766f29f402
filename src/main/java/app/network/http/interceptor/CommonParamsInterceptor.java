package app.network.http.interceptor;

import java.io.IOException;
import java.util.Map;

import app.network.http.RequestUtils;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Adds the global params to the query of GET requests that lack them. */
public final class CommonParamsInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!"GET".equals(request.method())) return chain.proceed(request);
        HttpUrl.Builder url = request.url().newBuilder();
        for (Map.Entry<String, String> e : RequestUtils.copyGlobalParams().entrySet()) {
            if (request.url().queryParameter(e.getKey()) == null) url.addQueryParameter(e.getKey(), e.getValue());
        }
        return chain.proceed(request.newBuilder().url(url.build()).build());
    }
}
