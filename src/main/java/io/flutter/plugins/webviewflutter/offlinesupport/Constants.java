/*
 * Shared strings: a log-tag prefix that classes join with their own name, the http and https
 * scheme names, and a file URL prefix.
 */
package io.flutter.plugins.webviewflutter.offlinesupport;

public class Constants {
    /**
     * 日志标签前缀
     */
    public static final String PREFIX_TAG = "offline-webview:";

    /**
     * 协议
     */
     public static final String HTTP_SCHEME = "http";
     public static final String HTTPS_SCHEME = "https";

    /**
     * 离线资源在APP中的访问路径的头部 --> "file://"
     */
     public static final String SCHEME_FILE = "file://";
}
