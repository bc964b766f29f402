/*
 * Holds the process-wide HttpClient and builds new ones. getHttpClient returns the stored client
 * and rebuilds it when its disk cache is closed or cannot be checked. createHttpClient assembles
 * an OkHttp builder with a disk cache, timeouts, an in-memory cookie jar and a fixed interceptor
 * chain. RequestUtils supplies the cache directory, the optional configurator and the params
 * provider, and extraInterceptor is appended last.
 */
package app.network.http;

import app.base.AppContext;
import app.network.http.interceptor.CacheControlInterceptor;
import app.network.http.interceptor.CacheInterceptor;
import app.network.http.interceptor.CommonParamsInterceptor;
import app.network.http.interceptor.DefaultInterceptor;
import app.network.http.interceptor.GzipInterceptor;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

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

    public static Interceptor extraInterceptor;

    /**
     * Creates the singleton lazily under the class lock, checking again inside the lock so
     * concurrent first calls share one instance.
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

    public void applyConfigurator(OkHttpClient.Builder builder) {
        if (RequestUtils.clientConfigurator != null) {
            RequestUtils.clientConfigurator.configure(builder);
        }
    }

    /**
     * Synchronized with createHttpClient. After the field is cleared, the recursive call takes the
     * null branch and builds a new client, so it recurses only once.
     */
    public synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            // The default client is built without a RequestBuilder, so it never gets
            // CacheInterceptor.
            httpClient = createHttpClient(null);
        } else {
            try {
                if (httpClient.getClient().cache().isClosed()) {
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

    public synchronized HttpClient createHttpClient(ConfigurableRequest.RequestBuilder builder) {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        //设置缓存目录
        String cacheDir = RequestUtils.getCacheDir2();
        if (null != cacheDir) {
            // The disk cache lives in "httpCache" under the app cache directory, capped at
            // maxCacheSize bytes (20 MiB by default); with no directory the client has no cache.
            File cacheDirectory = new File(cacheDir, "httpCache");
            okhttp3.Cache cache = new okhttp3.Cache(cacheDirectory, HttpClient.maxCacheSize);
            okBuilder.cache(cache);
        }

        okBuilder.connectTimeout(HttpClient.connectTimeoutSec, TimeUnit.SECONDS);
        okBuilder.writeTimeout(HttpClient.writeTimeoutSec, TimeUnit.SECONDS);
        okBuilder.readTimeout(HttpClient.readTimeoutSec, TimeUnit.SECONDS);

        //设置cookie
        okBuilder.cookieJar(new okhttp3.CookieJar() {
            // Cookies live only in memory, per client, keyed by url.host(). A new list replaces the
            // old one for that key, and all cookies are lost when the client is replaced.
            public final HashMap<String, List<okhttp3.Cookie>> cookieStore = new HashMap<>();

            @Override
            public synchronized List<okhttp3.Cookie> loadForRequest(HttpUrl url) {
                List<okhttp3.Cookie> list = cookieStore.get(url.host());
                return null == list ? new ArrayList<okhttp3.Cookie>() : list;
            }

            @Override
            public synchronized void saveFromResponse(HttpUrl url, List<okhttp3.Cookie> cookies) {
                cookieStore.put(url.host(), cookies);
            }
        });
        // Interceptors run in the order added: CacheControlInterceptor, then interceptors added by
        // the configurator, then DefaultInterceptor, GzipInterceptor, CacheInterceptor when the
        // builder asks, CommonParamsInterceptor and extraInterceptor. The configurator runs after
        // the cache and timeouts are set, so it can override them.
        addCacheInterceptor(okBuilder);

        // 外部自定义配置
        applyConfigurator(okBuilder);

        okBuilder.addInterceptor(new DefaultInterceptor());
        okBuilder.addInterceptor(new GzipInterceptor());
        if (builder != null && builder.enableCacheInterceptor) {
            okBuilder.addInterceptor(new CacheInterceptor());
        }
        okBuilder.addInterceptor(new CommonParamsInterceptor());

        if (null != extraInterceptor) {
            okBuilder.addInterceptor(extraInterceptor);
        }
        return new HttpClient(okBuilder.build());
    }

    public void addCacheInterceptor(OkHttpClient.Builder okBuilder) {
        // In debug builds the interceptor is added even when the params provider is null.
        if (RequestUtils.paramsProvider != null || AppContext.isDebug()) {
            okBuilder.addInterceptor(new CacheControlInterceptor(RequestUtils.paramsProvider));
        }
    }
}
