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
        // New configs start with noCache set, so a caller that wants cached responses must clear
        // it.
        return new CacheConfigBuilder().enableNoCache();
    }

    /**
     * -1 means unset and is left out of the built policy. Any other value, including 0, is passed
     * on in seconds.
     */
    public final static class CacheConfigBuilder {

        /**
         * 最大Age时长，单位：秒
         */
        public int maxAge = -1;

        public int maxStale = -1;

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
        public j0.d build() {
            j0.d.a cacheBuilder = new j0.d.a();

            if (noTransform) {
                cacheBuilder.g();
            }

            if (onlyIfCached) {
                cacheBuilder.h();
            }
            if (noCache) {
                cacheBuilder.e();
            }

            if (noStore) {
                cacheBuilder.f();
            }

            if (-1 != maxAge) {
                cacheBuilder.b(maxAge, TimeUnit.SECONDS);
            }

            if (-1 != maxStale) {
                cacheBuilder.c(maxStale, TimeUnit.SECONDS);
            }

            if (-1 != minFresh) {
                cacheBuilder.d(minFresh, TimeUnit.SECONDS);
            }

            return cacheBuilder.a();
        }
    }
}
