package app.network.http;

import app.base.AppContext;
import app.network.http.interceptor.CacheControlInterceptor;
import app.network.http.interceptor.CacheInterceptor;
import app.network.http.interceptor.CommonParamsInterceptor;
import app.network.http.interceptor.DefaultInterceptor;
import app.network.http.interceptor.GzipInterceptor;

import j0.t_2;
import j0.u_2;
import j0.x_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * http会话管理类
 */
public class HttpClientManager {

    public static HttpClientManager clientManager;
    public HttpClient httpClient;

    public static String defaultBaseUrl;

    public static u_2 extraInterceptor;

    /**
     * Created lazily, at most once under the class lock.
     */
    public static HttpClientManager getInstance() {
        if (clientManager == null) {
            synchronized (HttpClientManager.class) {
                if (clientManager == null) {
                    clientManager = new HttpClientManager();
                }
            }
        }
        return clientManager;
    }

    /**
     * 返回默认的服务地址
     */
    public static String getDefaultBaseUrl() {
        return defaultBaseUrl;
    }

    public void applyConfigurator(x_2.b builder) {
        if (RequestUtils.clientConfigurator != null) {
            RequestUtils.clientConfigurator.configure(builder);
        }
    }

    /**
     * Replaces the client when d().isClosed() is true or the check throws. The recursive call then
     * takes the null branch, so it recurses at most once. The replacement is built with a null
     * builder, so it never has CacheInterceptor.
     */
    public synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = createHttpClient(null);
        } else {
            try {
                if (httpClient.getClient().d().isClosed()) {
                    httpClient = null;
                    return getHttpClient();
                }
            } catch (Exception e) {
                httpClient = null;
                return getHttpClient();
            }
        }
        return httpClient;
    }

    /**
     * builder is read only for enableCacheInterceptor, so null means no CacheInterceptor. A disk
     * cache is set only when a cache directory exists: "httpCache" under it, capped at
     * maxCacheSize (default 20971520 bytes).
     */
    public synchronized HttpClient createHttpClient(ConfigurableRequest.RequestBuilder builder) {
        x_2.b okBuilder = new x_2.b();
        //设置缓存目录
        String cacheDir = RequestUtils.getCacheDir2();
        if (null != cacheDir) {
            File cacheDirectory = new File(cacheDir, "httpCache");
            j0.c cache = new j0.c(cacheDirectory, HttpClient.maxCacheSize);
            okBuilder.d(cache);
        }

        okBuilder.f(HttpClient.connectTimeoutSec, TimeUnit.SECONDS);
        okBuilder.s(HttpClient.readTimeoutSec, TimeUnit.SECONDS);
        okBuilder.p(HttpClient.writeTimeoutSec, TimeUnit.SECONDS);

        //设置cookie
        okBuilder.h(new j0.m() {
            // Cookies live only in memory, per client, keyed by url.m(). A new list replaces the
            // old one for that key, and all cookies are lost when the client is replaced.
            public final HashMap<String, List<j0.l>> cookieStore = new HashMap<>();

            @Override
            public List<j0.l> a(t_2 url) {
                List<j0.l> list = cookieStore.get(url.m());
                return null == list ? new ArrayList<j0.l>() : list;
            }

            @Override
            public void b(t_2 url, List<j0.l> cookies) {
                cookieStore.put(url.m(), cookies);
            }
        });
        addCacheInterceptor(okBuilder);

        // 外部自定义配置
        applyConfigurator(okBuilder);

        // Interceptors are added in a fixed order after the external configurator runs, and
        // extraInterceptor is always added last.
        okBuilder.a(new DefaultInterceptor());
        okBuilder.a(new GzipInterceptor());
        if (builder != null && builder.enableCacheInterceptor) {
            okBuilder.a(new CacheInterceptor());
        }
        okBuilder.a(new CommonParamsInterceptor());

        if (null != extraInterceptor) {
            okBuilder.a(extraInterceptor);
        }
        return new HttpClient(okBuilder.c());
    }

    public void addCacheInterceptor(x_2.b okBuilder) {
        // Also added in debug builds without a provider, in which case it receives null.
        if (RequestUtils.paramsProvider != null || AppContext.isDebug()) {
            okBuilder.a(new CacheControlInterceptor(RequestUtils.paramsProvider));
        }
    }
}
