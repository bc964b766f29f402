/*
 * Builds API service implementations through ServiceBuilder with Gson conversion and logging
 * disabled. getService caches them per interface class behind weak references in a shared map,
 * using OfflineManager's service host as the base URL. createService always builds a new instance
 * for the base URL it is given.
 */
package app.service2;

import app.offline.manager.OfflineManager;
import app.network.params.builder.ServiceBuilder;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * retrofit构建
 *
 */
public final class ServiceFactory {
    public static final Map<Class<?>, WeakReference<?>> cache = new LinkedHashMap<>();

    public final static <T> T createService(Class<T> api, String baseUrl) {
        ServiceBuilder builder = new ServiceBuilder(baseUrl);
        // Debug logging on the builder is always off.
        final boolean isLogger = false;
        builder.setDebug(isLogger);
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        return builder.create(api);
    }

    /**
     * 按接口类型弱引用缓存服务实例，缓存失效时重新创建
     */
    public final static <T> T getService(Class<T> api) {
        Object result;
        Map lock = cache;
        // The map is a plain LinkedHashMap, so every lookup and insert happens inside this block.
        // Two threads cannot then build separate instances for the same class at the same time.
        synchronized(lock) {
            WeakReference cachedService = cache.get(api);
            Object cached = cachedService == null ? null : cachedService.get();
            // cached is null either when the class was never requested or when its instance has
            // been garbage collected. A new instance then uses whatever host getServiceHost
            // returns at that moment.
            if (cached == null) {
                Object service = createService(api, OfflineManager.INSTANCE.getServiceHost());
                WeakReference reference = new WeakReference<Object>(service);
                cache.put(api, reference);
                result = service;
            } else {
                result = cached;
            }
            // Throws if createService ever returned null, so callers never receive a null service.
            Intrinsics.checkNotNull(result);
        }
        return (T) result;
    }
}
