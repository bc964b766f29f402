/*
 * Runs one HTTP call per request object and adds an app-level response cache on top of OkHttp's
 * own. execute() looks at the cache settings and any stored entry, then either delivers cached
 * text through deliverCachedResponse or builds and enqueues a request in executeRequest. OkHttp
 * then calls onResponse or onFailure on a worker thread. parseResponse decodes successful bodies
 * and stores their text in the app cache, while failures first try loadCachedResponse before
 * reporting an error. Callback invocations are posted to the main thread through postToMain.
 */
package app.network.http;

import android.text.TextUtils;

import app.base.util.GzipUtils;
import app.common.log.Logger;
import app.network.http.cache.HttpCacheManager;
import app.network.http.cache.model.CacheEntry;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.dorvirio.feature.network.okhttp.CustomRequestException;
import com.dorvirio.feature.network.okhttp.NoCacheException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.MediaType;

import java.io.IOException;
import java.util.Map;

/**
 * http请求基类
 */
public abstract class BaseHttpRequest<T> extends OpenAdState<T> {
    private static final String TAG = "http_log_tag";

    static {
        MediaType.parse("text/html; charset=utf-8");
    }

    /**
     * The OkHttp request most recently built by executeRequest; each call replaces it.
     */
    public Request request;
    /**
     * Drives both cache layers: it is attached to the OkHttp request only while the app cache is
     * disabled, and is otherwise read by execute, parseResponse and loadCachedResponse for
     * max-age, max-stale, no-store, no-cache and only-if-cached.
     */
    public okhttp3.CacheControl cacheControl;
    /**
     * Becomes a form body in executeRequest only when method is 2, and is part of the cache key
     * built in execute.
     */
    public Map<String, String> params;

    /**
     * Assigned by execute only on the app-cache branch; while it is null or empty, parseResponse
     * stores nothing and loadCachedResponse serves nothing.
     */
    public String cacheKey;
    /**
     * 是否强制刷新
     */
    public boolean forceRefresh;
    /**
     * 加载本地缓存后是否仍发起网络请求
     */
    public boolean networkFallback;

    /**
     * Reset at the start of execute and set by executeRequest before it can fail, so the fallback
     * request in deliverCachedResponse runs at most once per execute call.
     */
    private boolean networkRequested;

    public final Gson gson = new Gson();
    public final JsonParser jsonParser = new JsonParser();

    /**
     * Every delivery path checks this both before posting and again inside the posted runnable,
     * because the field is public and can be cleared in between.
     */
    public ResponseCallback<T> callback;
    public RequestUtils requestUtils = new RequestUtils();

    /**
     * A method of 2 selects a form POST in executeRequest; other values send no body.
     */
    public BaseHttpRequest(int method, String url, HttpClient httpClient, ResponseCallback<T> callback) {
        super(method, url, httpClient);
        this.callback = callback;
    }

    /**
     * Reached for OkHttp transport failures and from executeRequest when building or enqueuing
     * throws, in which case call is null. If a stored app-cache entry can be served, it is
     * delivered as a success and the exception never reaches the callback.
     */
    @Override
    public void onFailure(okhttp3.Call call, final IOException exception) {
        if (callback == null) {
            return;
        }
        //网络异常，尝试加载本地缓存数据
        if (loadCachedResponse()) {
            return;
        }

        httpClient.postToMain(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                try {
                    callback.onError(exception, tag);
                } catch (Exception e) {
                    Logger.error(TAG, "network onFailure exception=" + e.getMessage());
                }
            }
        });
    }


    /**
     * Runs on an OkHttp worker thread. A successful body is parsed and passed to onSuccess, with
     * isFromCache true when OkHttp's cache took part in the reply, and a null parse result also
     * evicts this URL from OkHttp's disk cache. Other status codes and any thrown exception end in
     * onError, unless loadCachedResponse can serve stored text first.
     */
    @Override
    public void onResponse(okhttp3.Call call, Response response) throws IOException {
        try {
            if (response.isSuccessful()) {
                final T result = parseResponse(response);
                if (null == result) {
                    httpClient.clearCache(tag);
                }
                if (callback == null) {
                    return;
                }
                httpClient.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        try {
                            callback.onSuccess(result, tag, response.cacheResponse() != null);
                        } catch (Exception e) {
                            Logger.error(TAG, "network response exception=" + e.getMessage());
                        }
                    }
                });
            } else {
                // 代表本地缓存不存在
                if ((504 == response.code()) && "Unsatisfiable Request (only-if-cached)".equals(response.message())) {
                    // This path means OkHttp produced its synthetic 504 for an only-if-cached
                    // request with no stored reply, not a real gateway timeout; the app cache gets
                    // one more try before NoCacheException is reported.
                    final NoCacheException noCacheException = new NoCacheException("Unexpected: No local cache");
                    //尝试加载本地缓存数据
                    if (loadCachedResponse()) {
                        return;
                    }
                    if (callback == null) {
                        return;
                    }
                    httpClient.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback == null) {
                                return;
                            }
                            try {
                                callback.onError(noCacheException, tag);
                            } catch (Exception e) {
                                Logger.error(TAG, "network response exception=" + e.getMessage());
                            }
                        }
                    });

                } else {
                    //尝试加载本地缓存数据
                    if (loadCachedResponse()) {
                        return;
                    }
                    if (callback == null) {
                        return;
                    }
                    httpClient.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback == null) {
                                return;
                            }
                            try {
                                callback.onError(new CustomRequestException(response.headers(), response.code(), response.message()), tag);
                            } catch (Exception e) {
                                Logger.error(TAG, "network response exception=" + e.getMessage());
                            }
                        }
                    });
                }
            }
        } catch (final Exception ex) {
            // Also catches failures from parseResponse, including Errors that it rethrows wrapped
            // in an Exception.
            Logger.error(TAG, "network response exception=" + ex.getMessage());
            if (callback == null) {
                return;
            }
            httpClient.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (callback == null) {
                        return;
                    }
                    try {
                        callback.onError(ex, tag);
                    } catch (Exception e) {
                        Logger.error(TAG, "network response exception=" + e.getMessage());
                    }
                }
            });
        } finally {
            if (null != response) {
                // Closing happens after parsing; the posted runnables use only the parsed result,
                // headers, code and message, never the body.
                response.body().close();
            }
        }
    }

    /**
     * 添加header
     */
    public void addHeaders(Map map) {
        // Null or empty maps are ignored; otherwise entries are merged into defaultHeaders under
        // its lock, and same-named keys are overwritten.
        if (map == null || map.isEmpty()) {
            return;
        }
        synchronized (defaultHeaders) {
            defaultHeaders.putAll(map);
        }
    }

    /**
     * networkRequested is set before any step that can throw, so a failure here that falls back to
     * cache cannot start a second request.
     */
    public void executeRequest() {
        networkRequested = true;
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.tag(tag);
            // Null keys or values are left out of the form body.
            if (2 == method && params != null) {
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null && entry.getKey() != null) {
                        bodyBuilder.add(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
                builder.post(bodyBuilder.build());
            }

            if (getHeaders() != null) {
                builder.headers(getHeaders());
            }
            //设置 缓存缓存策略
            if (cacheControl != null && !HttpCacheManager.getInstance().isEnabled()) {
                builder.cacheControl(cacheControl);
            }

            request = builder.build();
            httpClient.enqueue(request, this);
        } catch (Exception e) {
            // Any failure while building or enqueuing goes through the normal failure path with a
            // null call and the cause wrapped in an IOException.
            onFailure(null, new IOException(e));
        }
    }

    public String getCharset(Response response) {
        return requestUtils.extractCharset(response);
    }

    /**
     * 尝试加载本地缓存数据
     */
    public boolean loadCachedResponse() {
        // Used only as a fallback after a failed or refused network call. Unlike execute, it does
        // not check expiry: any non-empty stored entry is served while app caching is on, cacheKey
        // is set and max-age is positive. Returning true tells the caller to skip its error
        // callback.
        if (HttpCacheManager.getInstance().isEnabled() && !TextUtils.isEmpty(cacheKey) && (cacheControl.maxAgeSeconds() > 0)) {
            CacheEntry cacheEntry = HttpCacheManager.getInstance().getCacheMap().get(cacheKey);
            if (cacheEntry != null && cacheEntry.data != null && cacheEntry.data.length != 0) {
                deliverCachedResponse(cacheKey, new String(cacheEntry.data));
                return true;
            }
        }
        return false;
    }

    /**
     * 缓存处理
     *
     * @param cacheKey     缓存key
     * @param responseBody 缓存内容，为null时移除该缓存
     */
    public final void deliverCachedResponse(final String cacheKey, String responseBody) {
        // Cached text is parsed with a null Response because there is no live reply. A null body
        // or a null parse result removes the entry, yet onSuccess still fires with a null result
        // and isFromCache true; parse exceptions go to onError instead.
        try {
            T parsed = null;
            if (responseBody != null) {
                parsed = parse(null, responseBody);
            }
            final T result = parsed;
            if (null == result) {
                HttpCacheManager.getInstance().getCacheMap().remove(cacheKey);
            }
            if (callback == null) {
                return;
            }
            httpClient.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (callback == null) {
                        return;
                    }
                    try {
                        callback.onSuccess(result, tag, true);
                    } catch (Exception e) {
                        Logger.error(TAG, "cache response exception=" + e.getMessage());
                    }
                }
            });
        } catch (final Exception ex) {
            Logger.error(TAG, "cache response exception=" + ex.getMessage());
            if (callback == null) {
                return;
            }
            httpClient.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (callback == null) {
                        return;
                    }
                    try {
                        callback.onError(ex, tag);
                    } catch (Exception e) {
                        Logger.error(TAG, "cache response exception=" + e.getMessage());
                    }
                }
            });
        } finally {
            //执行网络请求
            if (networkFallback && !networkRequested) {
                // executeRequest sets networkRequested before enqueuing, so if this request fails
                // and falls back to cache, the callback does not loop back into another request.
                executeRequest();
            }
        }
    }

    /**
     * 解析
     */
    public T parseResponse(Response response) throws Exception {
        // Returns null for a missing body or a failed gzip decompression, and onResponse then
        // evicts the URL from OkHttp's disk cache.
        if (response == null || response.body() == null) {
            return null;
        }

        byte[] bytes = null;

        // Only an exact "gzip" Content-Encoding is decompressed here; any other value is decoded
        // as is.
        if ("gzip".equals(response.headers().get("Content-Encoding"))) {
            // 服务器支持gzip
            bytes = GzipUtils.decompress(response.body().bytes());
            if (null == bytes) {
                return null;
            }
        } else {
            bytes = response.body().bytes();
        }

        if (bytes != null) {
            try {
                // The charset comes from Content-Type and defaults to UTF-8.
                String content = new String(bytes, getCharset(response));
                Logger.debug(TAG, content);
                final T result = parse(response, content);
                // Text is stored only for a non-null result with a cache key, app caching on and
                // no no-store directive. The lifetime in ms is max-age when that is not 0,
                // otherwise max-stale when that is not 0; for example max-age 300 stores for
                // 300000 ms, and both at 0 stores nothing.
                if (cacheControl != null && !cacheControl.noStore() && result != null && !TextUtils.isEmpty(cacheKey) && HttpCacheManager.getInstance().isEnabled()) {
                    if (cacheControl.maxAgeSeconds() != 0) {
                        HttpCacheManager.getInstance().put(cacheKey, content, cacheControl.maxAgeSeconds() * 1000);
                    } else if (cacheControl.maxStaleSeconds() != 0) {
                        HttpCacheManager.getInstance().put(cacheKey, content, cacheControl.maxStaleSeconds() * 1000);
                    }
                }
                return result;
            } catch (Error r) {
                r.printStackTrace();
                throw new Exception(r);
            }
        }
        return null;
    }


    /**
     * 请求回调接口
     *
     * @param <T>
     */
    public interface ResponseCallback<T> {
        /**
         * 失败回调
         */
        void onError(Exception v, Object tag);

        /**
         * 成功回调
         *
         * @param isFromCache 是否由缓存获得，true：是
         */
        void onSuccess(T result, Object tag, boolean isFromCache);
    }

    /**
     * 发起请求
     */
    public void execute() {
        // The app-cache branch below runs only with app caching on and a cacheControl without
        // no-cache. Configs from CacheControlFactory.newCacheConfig carry no-cache until it is
        // switched off, so they go straight to executeRequest.
        Logger.debug(TAG, "getUrl==" + url);
        networkRequested = false;
        //强制刷新
        if (forceRefresh) {
            // Removes every OkHttp disk-cache entry whose URL contains this request's URL.
            httpClient.clearCache(tag);
        }

        //如果app中启用了缓存，则按缓存配置处理
        if (HttpCacheManager.getInstance().isEnabled() && cacheControl != null && !cacheControl.noCache()) {

            String realUrl = null;
            if (url.indexOf("?") > 0) {
                realUrl = url.substring(
                        0, url.indexOf("?"));
            } else {
                realUrl = url;
            }

            //缓存key
            cacheKey = HttpCacheManager.getInstance().buildCacheKey(realUrl,
                    params);

            //强制刷新时，需要移除对应键所值
            if (forceRefresh) {
                HttpCacheManager.getInstance().getCacheMap().remove(cacheKey);
            }

            //尝试加载本地缓存数据
            CacheEntry cacheEntry = HttpCacheManager.getInstance().getCacheMap().get(cacheKey);

            /**
             * 仅使用本地缓存，不联网
             */
            if (cacheControl.onlyIfCached()) {

                // A fresh, non-empty entry is delivered. A missing, empty or expired one goes to
                // deliverCachedResponse with null, which removes the key and reports onSuccess
                // with a null result. No request is made here unless networkFallback is set.
                if (cacheEntry != null && cacheEntry.data != null && cacheEntry.data.length != 0) {
                    if (!cacheEntry.isExpired(cacheControl.maxAgeSeconds() * 1000)) {
                        //本地缓存不为空且未过期，加载本地缓存
                        deliverCachedResponse(cacheKey, new String(cacheEntry.data));
                    } else {
                        deliverCachedResponse(cacheKey, null);
                    }
                } else {
                    deliverCachedResponse(cacheKey, null);
                }
            }
            // 本地缓存未超过缓存的最大时长
            else if (cacheControl.maxAgeSeconds() > 0 || cacheControl.maxStaleSeconds() > 0) {
                // max-age wins over max-stale as the freshness window, and OkHttp reports unset
                // values as -1. For example, max-age unset and max-stale 60 give 60000 ms; a
                // missing, empty or older entry goes to the network.
                int maxAge = 0;
                //以maxAge为优先
                if (cacheControl.maxAgeSeconds() > 0) {
                    maxAge = cacheControl.maxAgeSeconds();
                } else {
                    maxAge = cacheControl.maxStaleSeconds();
                }

                if (cacheEntry != null && cacheEntry.data != null && cacheEntry.data.length != 0 && !cacheEntry.isExpired(maxAge * 1000)) {
                    //本地缓存不为空，并且未超过缓存有效时间
                    deliverCachedResponse(cacheKey, new String(cacheEntry.data));
                } else {
                    executeRequest();
                }
            } else {
                executeRequest();
            }

        } else {
            executeRequest();
        }
    }
}
