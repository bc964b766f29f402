/*
 * Public entry point to the offline module that forwards each call to OfflineManager. Every method
 * except initWithParams, isOfflineUrl and isInitialized first requires the manager to be ready and
 * throws otherwise.
 */
package app.offline.manager;

import com.hiwar.flutter_offline_resource.offline_resource.flow.ResourceFlow;

import kotlin.jvm.internal.Intrinsics;

import app.cache.listener.FetchListener;
import app.cache.model.ResourceInfo;

public final class OfflineResourceFacade {
    public static final OfflineResourceFacade instance = new OfflineResourceFacade();

 /**
  * 默认参数形式的调用：第 2 位标志置位时回调取 null
  */
 public static void preloadResource(OfflineResourceFacade facade, String key, ResourceFlow.Callback callback, int flags, Object marker) {
     // Bit value 2 selects the default: flags 2 or 3 drop the callback, flags 0 or 1 keep it, and
     // marker is never read.
     if ((flags & 2) != 0) {
         callback = null;
     }
     facade.preloadResource(key, callback);
 }

    /**
     * Each guarded method calls this before forwarding; the IllegalStateException stops the call
     * before OfflineManager is reached.
     */
    public final void checkInitialized() {
        if (!OfflineManager.INSTANCE.isReady()) {
            throw new IllegalStateException("must call OfflineResourceClient.init() first");
        }
    }

   public final void release() {
        this.checkInitialized();
       // Releasing forwards to checkAllSSRConfig on the manager.
       OfflineManager.INSTANCE.checkAllSSRConfig();
    }

    public final void preloadResource(String key, ResourceFlow.Callback callback) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.checkInitialized();
        // The key goes to the manager's resource-config check together with the optional callback.
        OfflineManager.INSTANCE.checkResourceConfig(key, callback);
    }

    public final void checkProjectConfig( String key,  FetchListener listener) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.checkInitialized();
        // The listener is passed unchanged to the manager's SSR check.
        OfflineManager.INSTANCE.checkSSRConfig(key, listener);
    }


    /**
     * 返回URL对应的资源包数据
     * @return 类型ResourceInfo
     */
    public final ResourceInfo getOfflineResource(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        checkInitialized();
        return OfflineManager.INSTANCE.findEntry(url);
    }

    /**
     * 返回页面URL对应的本地资源路径
     * @param url   页面URL
     * @return      String
     */
    public final String resolveLocalPath(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.checkInitialized();
        return OfflineManager.INSTANCE.getLocalPath(url);
    }

    /**
     * 资源路径对应项目资源
     * @param url 页面URL
     * @param resourceUrl 资源地址
     *
     * @return ResourceInfo
     */
    public final ResourceInfo getResourceForUrl(String url, String resourceUrl) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(resourceUrl, "resourceUrl");
        this.checkInitialized();
        return OfflineManager.INSTANCE.findEntryForResource(url, resourceUrl);
    }

    /**
     * 获取请求URL的类型。
     * @param url    页面URL
     * @return       String
     */
    public final String resolveUrlType(String url) {
       Intrinsics.checkNotNullParameter(url, "url");
       this.checkInitialized();
       return OfflineManager.INSTANCE.getPageType(url);
    }

    /**
     * ClientConfig配置方法，SDK初始化需要外部客户端配置
     * @param offlineParams
     * @return true 初始化成功 false 初始化失败
     */
    public final boolean initWithParams(
            OfflineParams offlineParams) {
        Intrinsics.checkNotNullParameter(offlineParams, "offlineParams");
        // Not guarded, so it can be called before the manager is ready; the result is whatever
        // OfflineManager.init returns.
        return OfflineManager.INSTANCE.init(offlineParams);
    }

    public final boolean isOfflineUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        // Not guarded by checkInitialized, unlike the other URL lookups.
        return OfflineManager.INSTANCE.isUrlCached(url);
    }

    public final boolean isInitialized() {
        return OfflineManager.INSTANCE.isReady();
    }
}
