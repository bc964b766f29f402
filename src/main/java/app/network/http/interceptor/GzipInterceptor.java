package app.network.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Leaves gzip answers packed: the request asked for gzip itself (default headers), so
 * BaseHttpRequest inflates the body by its Content-Encoding.
 */
public final class GzipInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
