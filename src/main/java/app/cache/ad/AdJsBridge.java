/*
 * Exposes methods to the page inside an interactive ad WebView and carries out what it asks for:
 * preloading and showing a reward video or an interstitial, opening deeplinks, starting APK
 * downloads and answering global-parameter queries. Most calls are posted to a main-thread handler
 * before they touch ads or views. preloadAd sets either videoAd or plaqueAd, showAd shows
 * whichever one is ready, and the close listeners clear that field again, so each show needs a
 * fresh preload. Results reach the host through JsBridgeListener.
 */
package app.cache.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.torrono.sdk.FlatAdSDK;
import com.torrono.sdk.core.base.koin.RunTimeVariate;
import com.torrono.sdk.core.base.log.FLog;
import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.model.old.AdContent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.ad.InterstitialAdLoader;
import app.ads.core.ad.PlatformAdListener;
import app.ad.click.AppsLauncher;
import app.ad.params.RequestParams;
import t.n.a.ads.RewardListener;
import t.n.a.ads.VideoAdListener;
import app.cache2.FileNameUtils;
import t.n.a.m.constants.Constants;
import app.download.core2.BaseTask;
import app.download.core2.DownloadTask;
import app.download.data.AdDownloadData;
import app.download.listener.TaskAddListener;
import app.download.task3.DownloadManager;
import sdk.ads.core.download.DownloadRequestFactory;
import app.ads.sdk.net.request.base.RequestBuilder;
import app.ads.sdk.net.model.DownloadInfo;
import app.util.install.ApkInstaller;
import ad.banner.view.InteractiveWebView;
import ad.support.IntentLauncher;

public class AdJsBridge {

	public final InteractiveWebView webView;
	public final AdContent adContent;
	public final JsBridgeListener listener;
	/**
	 * This main-looper handler is used by deeplink. The other bridge methods post through
	 * FlatAdSDK's main handler instead.
	 */
	public final Handler mainHandler;
	public PlatformAdListener videoAd;
	public InterstitialAdLoader plaqueAd;

	public AdJsBridge(InteractiveWebView webView, AdContent adContent, JsBridgeListener listener) {
		this.webView = webView;
		this.adContent = adContent;
		this.listener = listener;
		this.mainHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Only onAdClose does anything here. It drops the finished video ad so showAd cannot reuse it,
	 * then tells the host.
	 */
	public final VideoAdListener videoListener = new VideoAdListener() {
		@Override
		public void onAdStart() {

		}

		@Override
		public void onAdEnd() {

		}

		@Override
		public void onAdError(int errorCode, String errorMsg) {

		}

		@Override
		public void onAdShow() {

		}

		@Override
		public void onAdClick() {

		}

		@Override
		public void onAdClose() {
			videoAd = null;
			if (listener != null) {
				listener.onAdClose();
			}
		}

		@Override
		public void onAdSkip() {

		}
	};

	/**
	 * Works like videoListener, but for the interstitial: closing clears plaqueAd and notifies the
	 * host.
	 */
	public final RewardListener plaqueListener = new RewardListener() {
		@Override public void onRewardVerify() {

		}

		@Override public void onRewardError(int errorCode, String message) {

		}

		@Override public void onAdShow() {

		}

		@Override public void onAdError(int errorCode, String errorMsg) {

		}

		@Override public void onAdClick() {

		}

		@Override public void onAdClose() {
			plaqueAd = null;
			if (listener != null) {
				listener.onAdClose();
			}
		}
	};

	@JavascriptInterface
	public void showInteractiveAds() {
		FlatAdSDK.INSTANCE.getMainHandler().post(this::showAd);
	}

	@JavascriptInterface
	public void preloadInteractiveAds(String unitid, String adtype) {
		FlatAdSDK.INSTANCE.getMainHandler().post(() -> preloadAd(unitid, adtype));
	}

	/**
	 * Runs on the calling thread without posting. Nothing happens when the WebView has no UI
	 * listener.
	 */
	@JavascriptInterface
	public void closeIconVisible(boolean visible) {
		if(webView.getWebUiListener() == null){
			return;
		}
		webView.getWebUiListener().onVisibilityChanged(visible);
	}

	@JavascriptInterface
	public void deeplink(String adId, String link, String fallbackUrl) {
		mainHandler.post(() -> openUrl(link, fallbackUrl));
	}

	private void openUrl(String link, String fallbackUrl) {

		if (link.startsWith("http")) {
			EventTrack.INSTANCE.trackOutMonitor("browser", adContent.platform, link);
		}

		boolean handled = IntentLauncher.openWithFallback(FlatAdSDK.appContext, link, true, null);
		if (!handled) {
			webView.loadUrl(fallbackUrl);
		} else {
			if (!IntentLauncher.isStoreUrl(link) && !link.startsWith("intent://")) {
				EventTrack.INSTANCE.trackOutMonitor("start_app", adContent.platform, link);
			}
		}
	}

	/**
	 * When Constants.ENABLED is set, nothing is downloaded and the URL opens in a browser instead.
	 * Otherwise a task keyed by the file name derived from the URL is fetched or created, so
	 * repeated calls for one URL share a task. The AdDownloadData is attached as info.extra before
	 * start, and every TaskAddListener in WebViewPool is told about the new task.
	 */
	@JavascriptInterface
	public void addTask(String savePath, final String url, String adType,
							   final String adId, int isFlowAd,
							   String archiveHash, String resourceHash) {

		if (Constants.ENABLED) {
			FLog.INSTANCE.download("线上包不支持apk下载，跳过！");
			EventTrack.INSTANCE.trackOutMonitor("browser", adContent.platform, url);
			AppsLauncher.INSTANCE.openUrl(webView.getContext(), url);
			return;
		} else {
			EventTrack.INSTANCE.trackOutMonitor("download", adContent.platform, url);
		}

		final RequestBuilder<File, RequestBuilder> request = DownloadRequestFactory.create(url);
		final AdDownloadData data = new AdDownloadData();
		data.setAdId(adId);
		data.setAdType(adType);
		data.setFilePath(savePath);
		data.setAdContent(adContent);

		final String fileName = FileNameUtils.nameOf(url);
		DownloadTask task = DownloadManager.getOrCreateTaskByTag(fileName, request);
		task.prepare();
		task.addListener(new BaseTask(fileName) {

			@Override
			public void onTaskStarted(DownloadInfo info) {
				EventTrack.INSTANCE.trackAdDownload("fail",
						RequestParams.buildAdEventParams("interactive", adContent, webView.getId()));
			}

			@Override
			public void onTaskCompleted(DownloadInfo info) {

			}

			@Override
			public void onTaskAdded(DownloadInfo info) {
				Context context = FlatAdSDK.appContext;
				if(context != null){
					Toast.makeText(context, "Start Downloading", Toast.LENGTH_SHORT).show();
				}

				EventTrack.INSTANCE.trackAdDownload("start",
						RequestParams.buildAdEventParams("interactive", adContent, webView.getId()));
			}

			// Records the event and hands the file to ApkInstaller with savePath and fileName. It
			// then detaches this listener from the task registered under the same tag.
			@Override
			public void onTaskProgress(File file, DownloadInfo info) {
				EventTrack.INSTANCE.trackAdDownload("suc",
						RequestParams.buildAdEventParams("interactive", adContent, webView.getId()));

				ApkInstaller.installApk(FlatAdSDK.appContext, savePath, fileName, file);
				DownloadManager.getOrCreateTaskByTag(fileName, request).removeListener(this);
			}

			@Override
			public void onTaskFailed(DownloadInfo info) {

			}
		});

		task.info.extra = data;
		task.start();

		for (TaskAddListener listener : WebViewPool.getInstance().getListeners()) {
			listener.onTaskAdded(url, adType, adId);
		}
	}

	@JavascriptInterface
	public void queryGlobalParam(String keys) {
		FLog.INSTANCE.jsBridgeByJS("queryGlobalParam key : " + keys);
		FlatAdSDK.INSTANCE.getMainHandler().post(() -> queryParams(keys));
	}

	/**
	 * Clears both ad references first, so only the newly requested type can be shown. adType must
	 * be non-null. Any value other than "video" or "plaque" leaves both references null, and a
	 * later showAd then reports failure.
	 */
	private void preloadAd(final String unitid, final String adType) {
		FLog.INSTANCE.jsBridgeByJS("preloadInteractiveAds方法:unitid：" + unitid + " , adType: " + adType);

		videoAd = null;
		plaqueAd = null;

		if (adType.equals("video")) {
			videoAd = new PlatformAdListener(webView.getContext(), unitid);
			videoAd.setListener(videoListener);
			videoAd.loadAd();
		} else if (adType.equals("plaque")) {
			plaqueAd = new InterstitialAdLoader(webView.getContext(), unitid);
			plaqueAd.setListener(plaqueListener);
			plaqueAd.loadAd();
		} else {
			FLog.INSTANCE.ad("没有匹配到对应的广告");
		}
	}

	/**
	 * The video ad takes precedence over the interstitial when both are ready. If neither is
	 * ready, both references are dropped and the host gets onShowFailed.
	 */
	private void showAd() {
		FLog.INSTANCE.jsBridgeByJS("showInteractiveAds方法");
		if (videoAd != null && videoAd.isReady()) {
			FLog.INSTANCE.ad("展示激励视频广告");
			videoAd.showAd();
		} else if (plaqueAd != null && plaqueAd.isReady()) {
			FLog.INSTANCE.ad("展示插屏广告");
			plaqueAd.openActivity();
		} else {
			FLog.INSTANCE.ad("没有可用的广告展示到对应的广告");
			plaqueAd = null;
			videoAd = null;
			if (listener != null) {
				listener.onShowFailed();
			}
		}
	}

	/**
	 * Every requested key gets an entry, with "" for a missing or empty value. Example: "a|b"
	 * where only a maps to 1 yields {"a":"1","b":""}, and an empty key yields "{}". split drops
	 * trailing empty pieces, so "a|" asks only for a, while "|a" also asks for "". Duplicate keys
	 * collapse into one entry.
	 */
	private void queryParams(String key) {
		FLog.INSTANCE.js("JS查询的keys : " + key);
		String value;
		Map<String, String> params = new HashMap<>();

		if (TextUtils.isEmpty(key)) {
			FLog.INSTANCE.js("JS传给客户端的keys is null or empty");
			notifyParams(params);
		} else if (key.contains("|")) {
			String[] splitKey = key.split("\\|");
			for (String k : splitKey) {
				value = RunTimeVariate.INSTANCE.getGlobalParamsMap().get(k);
				value = TextUtils.isEmpty(value) ? "" : value;
				params.put(k, value);
			}
			notifyParams(params);
		} else {
			value = RunTimeVariate.INSTANCE.getGlobalParamsMap().get(key);
			value = TextUtils.isEmpty(value) ? "" : value;
			params.put(key, value);
			notifyParams(params);
		}
	}

	/**
	 * Serializes the map through org.json and passes the string to the host. Nothing is sent when
	 * listener is null.
	 */
	public final void notifyParams(Map<String, String> params) {
		String json = new JSONObject(params).toString();
		FLog.INSTANCE.js("客户端传给JS的 json : " + json);
		if (listener != null) {
			listener.sendParams(json);
		}
	}

	public interface JsBridgeListener {
		void sendParams(String json);
		void onShowFailed();
		void onAdClose();
	}
}
