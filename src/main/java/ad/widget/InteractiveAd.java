/*
 * Shows an interactive ad for one unit in an InteractiveView, using AdCacheManager2 as a per-unit
 * cache. load checks that the WebView call works and sets up the download manager once, guarded by
 * the static webInitialized flag. It then either passes a cached ad straight to onAdClick or asks
 * an InteractiveAdLoader to fetch one. onAdClick is the render step: it notifies the listener,
 * caches freshly fetched content and shows it. onAdShow removes the cache entry keyed by the
 * content's unitid. Pause and second-error callbacks are only forwarded; the others are tracked
 * through EventTrack when no listener is set.
 */
package ad.widget;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;
import android.widget.Toast;

import com.torrono.sdk.FlatAdSDK;
import com.torrono.sdk.core.base.log.FLog;
import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.model.old.AdContent;

import ad.banner.view.InteractiveView;
import app.cache.ad.AdCacheManager2;
import app.download.task3.DownloadManager;
import t.n.a.ads.PausableAdListener;
import app.ad.InteractiveAdLoader;
import app.ads.sdk.net.db.DownloadDao;
import app.ad.params.NullFieldFiller;

public class InteractiveAd implements PausableAdListener {
    public PausableAdListener listener;
    public final Context context;
    public final InteractiveView displayer;
    public InteractiveAdLoader loader;
    public String unitId;
    /**
     * True when the current content came from AdCacheManager2, so onAdClick skips caching it
     * again.
     */
    public boolean fromCache;
    /**
     * Static, so initCache runs only for the first load in this class's lifetime; the flag stays
     * false if the WebView check aborts.
     */
    public static boolean webInitialized;

    public InteractiveAd(Context context, InteractiveView displayer) {
        this.displayer = displayer;
        this.context = context;
    }

    public final void initCache() {
        // Downloads go under a download folder in the app's files dir, with at most 3 tasks
        // running at once. Tasks recorded in DownloadDao are recreated and all of them started.
        DownloadManager.getInstance().setDownloadPath(FlatAdSDK.appContext.getFilesDir().getAbsolutePath() + "/download");

        DownloadManager.getInstance().getDispatcher().setMaxRunningTasks(3);

        DownloadManager.getOrCreateTasks(DownloadDao.getInstance().getAll());

        DownloadManager.getInstance().startAllTasks();
    }

    @Override
    public void onAdPause() {
        if (listener != null) {
            listener.onAdPause();
        }
    }

    @Override
    public void onAdError2(int i, String s) {
        if (listener != null) {
            listener.onAdError2(i, s);
        }
    }


    public void load() {
        try {
            // Any exception from this WebView call shows a toast and stops load before any cache
            // or loader work.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(false);
            }
        } catch (Exception e) {
            Toast.makeText(context, "No install webview", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return;
        }

        if (!webInitialized) {
            // 首次加载时初始化下载管理
            initCache();

            webInitialized = true;
        }

        // The loader is replaced only when it is missing or its content belongs to another unit.
        if (loader == null || (loader.getAdContent() != null && !loader.getAdContent().unitid.equals(unitId))) {
            loader = new InteractiveAdLoader(context, unitId);
        }
        loader.setListener(this);

        // Example: a cached ad for this unit gets its null fields filled, becomes the loader's
        // content and is rendered at once through onAdClick, with no network load.
        AdContent cacheAd = AdCacheManager2.getInstance().getAd(unitId);
        if (cacheAd != null) {
            FLog.INSTANCE.webView("互动广告使用缓存");
            NullFieldFiller.INSTANCE.fillNullFields(cacheAd);
            loader.setAdContent(cacheAd);
            fromCache = true;
            onAdClick();
        } else {
            // Cleared so that content fetched by the loader is cached when it is rendered.
            fromCache = false;
            loader.loadAd();
        }
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * The expiry is set on AdCacheManager2, not stored on this object.
     */
    public void setCacheTime(long cacheTime) {
        AdCacheManager2.getInstance().setExpireMillis(cacheTime);
    }

    public void setListener(PausableAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdShow() {
        if (listener != null) {
            listener.onAdShow();
        } else {
            EventTrack.INSTANCE.trackWithoutListener("onAdClick", "interactive");
        }

        // Runs whether or not a listener is set; the key is the content's unitid, not the unitId
        // field.
        AdCacheManager2.getInstance().remove(loader.getAdContent().unitid);
    }


    @Override
    public void onAdError(int errorCode, String msg) {
        if (listener != null) {
            listener.onAdError(errorCode, msg);
        }else {
            EventTrack.INSTANCE.trackWithoutListener("onAdLoadFail", "interactive");
        }
    }

    @Override
    public void onAdClose() {
        if (listener != null) {
            listener.onAdClose();
        }else {
            EventTrack.INSTANCE.trackWithoutListener("onAdClose", "interactive");
        }
    }

    @Override
    public void onAdClick() {
        if (listener != null) {
            listener.onAdClick();
        } else {
            EventTrack.INSTANCE.trackWithoutListener("onAdLoadSuc", "interactive");
        }

        // Content is cached before it is shown; content that came from the cache is not stored
        // again.
        if (!fromCache && loader.getAdContent() != null) {
            // 只有非缓存的广告才需要缓存
            AdCacheManager2.getInstance().cacheAd(loader.getAdContent());
        }

        // Shown regardless of whether a listener is set.
        displayer.showAd(loader.getAdContent());

    }
}
