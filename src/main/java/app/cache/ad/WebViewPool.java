/*
 * Keeps one InteractiveWebView per ad request id, so an ad page can be loaded again into the same
 * view. It also holds a shared list of TaskAddListener objects that AdJsBridge notifies when a
 * download starts. loadAd creates or reuses the view and loads the ad link, and destroyWebView
 * tears the view down and forgets it. Neither the map nor the list is synchronized.
 */
package app.cache.ad;

import android.content.Context;

import com.torrono.sdk.core.base.log.FLog;
import com.torrono.sdk.core.data.model.old.AdContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import t.n.a.k.webview.WebViewCallback;
import app.download.listener.TaskAddListener;
import app.util2.DeviceInfo;
import ad.banner.view.InteractiveWebView;

public class WebViewPool {

	public static volatile WebViewPool instance;
	public final Map<String, InteractiveWebView> webViews;
	public final List<TaskAddListener> listeners;

	public WebViewPool() {
		webViews = new HashMap<>();
		listeners = new ArrayList<>();
	}

	public static WebViewPool getInstance() {
		if (instance == null) {
			synchronized (WebViewPool.class) {
				if (instance == null) {
					instance = new WebViewPool();
				}
			}
		}
		return instance;
	}

	public void addListener(TaskAddListener listener) {
		listeners.add(listener);
	}

	/**
	 * An unknown id does nothing. The view is destroyed before it is removed from the map.
	 */
	public void destroyWebView(String id) {
		InteractiveWebView webView = webViews.get(id);
		if (webView != null) {
			webView.destroy();
			webViews.remove(id);
		}
	}

	/**
	 * Returns the list itself, not a copy.
	 */
	public List<TaskAddListener> getListeners() {
		return listeners;
	}

	public InteractiveWebView getWebView(String id) {
		return webViews.get(id);
	}

	/**
	 * A null ad is ignored. On a reused view, the callback replaces any earlier one. The {GAID}
	 * placeholder in the link is replaced with the value from DeviceInfo.getGaid before loading.
	 * Exceptions are printed and swallowed.
	 */
	public void loadAd(Context context, AdContent ad, WebViewCallback callback) {
		if (ad == null) {
			return;
		}
		try {
			InteractiveWebView webView = getWebView(ad.reqId);
			if (webView == null) {
				FLog.INSTANCE.webView("互动广告创建webView");
				webView = new InteractiveWebView(context, ad);
				webViews.put(ad.reqId, webView);
			}

			webView.setWebLoadListener(callback);
			String url = ad.getLink().replace("{GAID}", DeviceInfo.INSTANCE.getGaid(context));
			FLog.INSTANCE.webView("互动广告加载的url：" + url);
			webView.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeListener(TaskAddListener listener) {
		listeners.remove(listener);
	}
}
