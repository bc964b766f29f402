/*
 * Carries the client settings for the offline module: service host, resource and SSR service
 * paths, cache and debug flags, and an executor. OfflineParamsBuilder gathers these values, and
 * build() copies them through the static setters after rejecting an empty host or path.
 */
package app.offline.manager;

import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ExecutorService;

/**
 * 类描述：客户端相关的初始化配置
 */

public final class OfflineParams {
    public boolean debugMode;
    public boolean cacheEnabled;
    public String resourcePath;
    public String host;
    public ExecutorService executorService;
    public String ssrPath;

    /**
     * A directly constructed instance keeps caching on and leaves the debug flag false and the
     * executor null.
     */
    public OfflineParams() {
        this.cacheEnabled = true;
        this.host = "";
        this.resourcePath = "";
        this.ssrPath = "";
    }

    public final boolean isDebugMode() {
        return this.debugMode;
    }

    public final String getResourcePath() {
        return this.resourcePath;
    }

    public final String getHost() {
        return this.host;
    }

    public final String getSsrPath() {
        return this.ssrPath;
    }

    public final boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    public static final class OfflineParamsBuilder {
        public boolean debugMode;
        public boolean cacheEnabled = true;
        public String resourcePath = "";
        public String host = "";
        public ExecutorService executorService;
        public String ssrPath = "";

        public final OfflineParams build() {
            OfflineParams offlineParams = new OfflineParams();
            // The cache flag is copied before validation; if validation throws, the partly filled
            // object is never returned.
            OfflineParams.setCacheEnabled(offlineParams, this.cacheEnabled);

            // TextUtils.isEmpty is true for null or zero-length strings, and the builder starts
            // every field as an empty string. build therefore throws IllegalArgumentException,
            // naming all three values, unless setHost, setResourcePath and setSsrPath were each
            // given a non-empty value.
            if (TextUtils.isEmpty(this.host) || TextUtils.isEmpty(this.resourcePath) || TextUtils.isEmpty(this.ssrPath)) {
                throw new IllegalArgumentException("host | path can not be empty!"
                        + " host:" + host + ", resourceServicePath:"
                        + resourcePath + ", ssrServicePath:" + ssrPath);
            }
            OfflineParams.setHost(offlineParams, this.host);
            OfflineParams.setResourcePath(offlineParams, this.resourcePath);
            OfflineParams.setSsrPath(offlineParams, this.ssrPath);

            // The builder has no setter for executorService, so it is null here unless its public
            // field was assigned directly.
            OfflineParams.setExecutorService(offlineParams, this.executorService);
            OfflineParams.setDebugMode(offlineParams, this.debugMode);

            return offlineParams;
        }

        /**
         * @param debugMode debug模式,默认为false
         */
        public final OfflineParamsBuilder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /**
         * 是否开启缓存,默认开启
         */
        public final OfflineParamsBuilder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        /**
         * 说明: 资源服务路径
         */
        public final OfflineParamsBuilder setResourcePath(String servicePath) {
            Intrinsics.checkNotNullParameter(servicePath, "servicePath");
            this.resourcePath = servicePath;
            return this;
        }

        /**
         * 说明: SSR服务路径
         */
        public final OfflineParamsBuilder setSsrPath(String servicePath) {
            Intrinsics.checkNotNullParameter(servicePath, "servicePath");
            this.ssrPath = servicePath;
            return this;
        }

        /**
         * 说明: 服务host
         */
        public final OfflineParamsBuilder setHost(String serviceHost) {
            Intrinsics.checkNotNullParameter(serviceHost, "serviceHost");
            this.host = serviceHost;
            return this;
        }


    }

    /**
     * These static setters write the given instance's fields directly; build relies on them to
     * fill the new object.
     */
    public static final void setExecutorService(OfflineParams params, ExecutorService value) {
        params.executorService = value;
    }

    public static final void setDebugMode(OfflineParams params, boolean value) {
        params.debugMode = value;
    }

    public static final void setCacheEnabled(OfflineParams params, boolean value) {
        params.cacheEnabled = value;
    }

    public static final void setResourcePath(OfflineParams params, String value) {
        params.resourcePath = value;
    }

    public static final void setHost(OfflineParams params, String value) {
        params.host = value;
    }

    public static final void setSsrPath(OfflineParams params, String value) {
        params.ssrPath = value;
    }
}
