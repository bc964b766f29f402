/*
 * Answers a web view's resource requests from the offline cache, judged against the current page
 * url. If the page has an offline config and the request is the page itself, its cached HTML is
 * served. Otherwise the requested url is looked up as a resource of that page: cached files are
 * served, and a pending one starts a preload of the page. Every other case returns null, so the
 * web view fetches normally. lastWeb carries state from one call to the next.
 */
package io.flutter.plugins.webviewflutter.offlinesupport.web;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.plugins.webviewflutter.MyLog;
import io.flutter.plugins.webviewflutter.offlinesupport.Constants;
import io.flutter.plugins.webviewflutter.offlinesupport.utils.FileUtils;

import java.io.File;
import java.io.InputStream;

import app.offline.manager.OfflineResourceFacade;
import app.offline.manager.log.AppLogger;
import app.cache.model.CacheStatus;
import app.cache.model.ResourceInfo;

public final class WebViewOfflineResourceLoader {
    private static final String TAG = Constants.PREFIX_TAG + "WebViewOfflineResourceLoader";
    public static final WebViewOfflineResourceLoader.Companion Companion = new WebViewOfflineResourceLoader.Companion();
    /**
     * Page for which a preload was last started. Example: pending requests from page A start
     * preload(A) once; a later pending request from B starts preload(B); a pending request from A
     * then starts preload(A) again, because only the last page is remembered.
     */
    private String lastWeb = "";

    public final WebResourceResponse shouldInterceptRequest(String web, Uri uri) {
        Intrinsics.checkNotNullParameter(web, "web");
        Intrinsics.checkNotNullParameter(uri, "uri");
        String reqUrl = uri.toString();
        Intrinsics.checkNotNullExpressionValue(reqUrl, "uri.toString()");
        OfflineResourceFacade offlineResource = OfflineResourceFacade.instance;
        ResourceInfo webInfo = offlineResource.getOfflineResource(web);
        //无离线资源配置，或请求的不是页面本身
        if (webInfo == null || !Intrinsics.areEqual(web, reqUrl)) {
            ResourceInfo webResourceInfo = offlineResource.getResourceForUrl(web, reqUrl);
            if (webResourceInfo == null){
                AppLogger.INSTANCE.info(TAG, "shouldInterceptRequest, getWebResourceInfo = null for url:" + reqUrl);
                return null;
            }
            try {
                switch (webResourceInfo.getCacheStatus()) {
                    case CACHED:{
                        AppLogger.INSTANCE.debug(TAG, "shouldInterceptRequest, 浏览器命中了缓存:" + reqUrl);
                        FileUtils utils = FileUtils.INSTANCE;
                        File file = new File(webResourceInfo.getFilePath());
                        InputStream stream = utils.openFile(file);
                        String filePath = webResourceInfo.getFilePath();
                        String mimeType = utils.guessMimeType(filePath);
                        // No charset is given, only the MIME type from the file name.
                        String encoding = null;
                        return new WebResourceResponse(mimeType, encoding, stream);
                    }
                    case PENDING_CACHE: {
                        AppLogger.INSTANCE.debug(TAG, "shouldInterceptRequest, it is pending cache for url:" + reqUrl);
                        // 同一页面只触发一次预加载
                        if (!Intrinsics.areEqual(lastWeb, web)) {
                            // This request itself is not served; it falls through to the null
                            // return and loads normally.
                            offlineResource.preloadResource(web, null);
                        }
                        lastWeb = web;
                        break;
                    }
                    // Any other status returns null, so the web view fetches the resource itself.
                    default: {
                        break;
                    }
                }
            } catch (Exception e) {
                AppLogger.INSTANCE.error(TAG, "shouldInterceptRequest, error url:" + reqUrl + ", e:" + e.getMessage(), e);
            }
        }else {//有离线资源配置，且请求的是页面本身
            try {
                if (webInfo.getCacheStatus() == CacheStatus.CACHED){
                    InputStream stream = FileUtils.INSTANCE.openFile(new File(webInfo.getFilePath()));
                    String mimeType = FileUtils.INSTANCE.guessMimeType(webInfo.getFilePath());
                    MyLog.log("浏览器命中了缓存。。。返回 = " + reqUrl);
                    return new WebResourceResponse(mimeType,null,stream);
                }
                // The page has a config, but its HTML is not cached yet, so the web view loads it
                // itself.
                return null;
            } catch (Exception e) {
                AppLogger.INSTANCE.error(TAG, "shouldInterceptRequest, open ssr html error, web:" + web + ", e:" + e.getMessage(), e);
                return null;
            }
        }
        return null;
    }


    public static final class Companion {
        private Companion() {
        }
    }
}
