/*
 * Holds one shared OkHttpClient that is built on first access through Companion.getInstance.
 * SYNCHRONIZED mode makes concurrent first callers wait, so ClientInitializer runs once and every
 * caller gets the same instance.
 */
package app.service2;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import okhttp3.OkHttpClient;

/**
 * 懒加载的共享OkHttpClient
 *
 */
public final class HttpClientHolder {
    public static final HttpClientHolder.Companion Companion = new HttpClientHolder.Companion();
    public static final Lazy<OkHttpClient> client;

    public static final Lazy<OkHttpClient> getClient() {
        return client;
    }

    static {
        client = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, ClientInitializer.INSTANCE);
    }

    public static final class Companion {
        public final OkHttpClient getInstance() {
            // The first getValue call runs the initializer under the lazy's lock; later calls
            // return the stored client.
            Object value = HttpClientHolder.getClient().getValue();
            return (OkHttpClient) value;
        }
    }
}
