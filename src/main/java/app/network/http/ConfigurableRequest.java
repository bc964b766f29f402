/*
 * Builds a BaseHttpRequest from a RequestBuilder. The cache config becomes the CacheControl, the
 * builder's headers map becomes the sorted request parameters, and the URL comes from base URL,
 * path and method. The shared default headers are then merged into this request's headers.
 */
package app.network.http;

import java.util.Map;

/**
 * 可配置参数（缓存、加密、header）的请求基类。
 */
public abstract class ConfigurableRequest<T> extends BaseHttpRequest<T> {
    /**
     * super gets an empty URL because the real one needs params, which are set only afterwards, so
     * buildUrl must run after params. cacheConfig must be set on the builder, since build() is
     * called on it here.
     */
    public ConfigurableRequest(RequestBuilder<T> builder) {
        super(builder.method, "", builder.httpClient, builder.callback);
        cacheControl = builder.cacheConfig.build();
        forceRefresh = builder.forceRefresh;
        networkFallback = builder.cacheConfig.skipNetwork;
        // Parameters come from the builder's headers map merged over the global params, or become
        // one JSON "data" entry when encrypt is set; they are not sent as HTTP headers.
        params = RequestUtils.buildDataParams(builder.headers, builder.encrypt);
        boolean useCache = builder.useCache;
        url = buildUrl(builder);
        addHeaders(RequestUtils.getDefaultHeaders());
    }

    public String buildUrl(RequestBuilder<T> builder) {
        // method 为 2 时参数放在请求体中，否则拼接到 URL
        return 2 == method
                ? RequestUtils.joinBaseUrl(builder.baseUrl, builder.path)
                : RequestUtils.buildUrlWithQuery(builder.baseUrl, builder.path, params);
    }

    /**
     * Fluent builder whose httpClient defaults to the shared client from HttpClientManager, looked
     * up when the builder is created.
     */
    public static class RequestBuilder<T> {
        public String baseUrl = "";
        public String path = "";
        public CacheControlFactory.CacheConfigBuilder cacheConfig;
        public HttpClient httpClient = HttpClientManager.getInstance().getHttpClient();
        public BaseHttpRequest.ResponseCallback<T> callback;
        /**
         * 1 by default; 2 sends params as a form body instead of a query string.
         */
        public int method = 1;
        public boolean encrypt;
        public boolean forceRefresh = false;
        public boolean useCache;
        public boolean enableCacheInterceptor;
        public Map<String, String> headers;

        public RequestBuilder<T> setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public RequestBuilder<T> setPath(String path) {
            this.path = path;
            return this;
        }

        public RequestBuilder<T> setCacheConfig(CacheControlFactory.CacheConfigBuilder builder) {
            cacheConfig = builder;
            return this;
        }

        public RequestBuilder<T> setHttpClient(HttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public RequestBuilder<T> setMethod(int method) {
            this.method = method;
            return this;
        }

        public RequestBuilder setCallback(ResponseCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public RequestBuilder<T> setEncrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        public RequestBuilder<T> setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public RequestBuilder<T> setEnableCacheInterceptor(boolean enableCacheInterceptor) {
            this.enableCacheInterceptor = enableCacheInterceptor;
            return this;
        }
    }
}
