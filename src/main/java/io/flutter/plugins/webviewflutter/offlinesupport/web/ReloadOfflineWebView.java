/*
 * Callback that reloads a web view at the given link.
 */
package io.flutter.plugins.webviewflutter.offlinesupport.web;

public interface ReloadOfflineWebView {
    void reload(String link);
}
