/*
 * Collects cache settings in public fields and turns them into an OkHttp CacheControl. A value of
 * -1 leaves the matching directive out, and configs from newCacheConfig start with no-cache set.
 */
package app.network.http;

import java.util.concurrent.TimeUnit;

/**
 * 缓存控制 工厂
 */
public class CacheControlFactory {

    /**
     * 新建缓存配置
     */
    public static CacheConfigBuilder newCacheConfig() {
        // Because of no-cache, BaseHttpRequest.execute bypasses the app cache until noCache is set
        // back to false.
        return new CacheConfigBuilder().enableNoCache();
    }

    public final static class CacheConfigBuilder {

        /**
         * 最大Age时长，单位：秒
         */
        public int maxAge = -1;

        /**
         * Seconds; -1 omits max-stale.
         */
        public int maxStale = -1;

        /**
         * Seconds; -1 omits min-fresh.
         */
        public int minFresh = -1;
        /**
         * 为true时，加载本地缓存后仍发起网络请求
         */
        public boolean skipNetwork;
        /**
         * 不使用缓存
         */
        public boolean noCache;
        /**
         * 不让缓存
         */
        public boolean noStore;
        /**
         * 不管本地有没有缓存，都使用缓存
         */
        public boolean onlyIfCached;
        /**
         * 不让缓存转发
         */
        public boolean noTransform;

        public CacheConfigBuilder enableNoCache() {
            this.noCache = true;
            return this;
        }

        /**
         * 建立 CacheControl
         */
        public okhttp3.CacheControl build() {
            okhttp3.CacheControl.Builder cacheBuilder = new okhttp3.CacheControl.Builder();

            if (noTransform) {
                cacheBuilder.noTransform();
            }

            if (onlyIfCached) {
                cacheBuilder.onlyIfCached();
            }
            if (noCache) {
                cacheBuilder.noCache();
            }

            if (noStore) {
                cacheBuilder.noStore();
            }

            // 0 is not -1, so it is emitted as max-age=0.
            if (-1 != maxAge) {
                cacheBuilder.maxAge(maxAge, TimeUnit.SECONDS);
            }

            if (-1 != maxStale) {
                cacheBuilder.maxStale(maxStale, TimeUnit.SECONDS);
            }

            if (-1 != minFresh) {
                cacheBuilder.minFresh(minFresh, TimeUnit.SECONDS);
            }

            return cacheBuilder.build();
        }
    }
}
