package app.network.http;

import okhttp3.OkHttpClient;

/**
 * 供外部在构建 {@code OkHttpClient.Builder} 时注入额外配置。
 *
 * <p>设置后，每次调用 {@link HttpClientManager#createHttpClient(ConfigurableRequest.RequestBuilder)} 都会额外调用此回调。
 */
public interface ClientConfigurator {
    /**
     * Called after cache, timeouts and cookies are set, and before any interceptor is added.
     */
    void configure(OkHttpClient.Builder builder);
}
