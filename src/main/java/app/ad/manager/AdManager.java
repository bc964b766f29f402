/*
 * Hands out AdClicker objects that are wired with the toast from CoreModule, the network client
 * and download manager from DataModule, and a shared AdAction. Both adAction and presenter are
 * Kotlin lazy values, so AdActionProvider and HandlerProvider each run only on first access and
 * their results are cached. getHandler goes from presenter to HandlerProvider to buildHandler to
 * getAdAction.
 */
package app.ad.manager;

import com.torrono.sdk.core.base.koin.CoreModule;
import com.torrono.sdk.core.data.common.download.FlatDownloadManager;
import com.torrono.sdk.core.data.koin.DataModule;
import com.torrono.sdk.core.domain.ad.AdAction;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.callback.ProgressListener;
import app.ad.click.AdClicker;
import app.net.http.NetworkClient;

/**
 * 对外提供广告点击处理入口的单例管理器，封装 AdAction + AdClicker 的初始化。
 */
public final class AdManager {
    public static final AdManager INSTANCE = new AdManager();
    public static final Lazy adAction = LazyKt.lazy(AdActionProvider.INSTANCE);
    public static final Lazy presenter = LazyKt.lazy(HandlerProvider.INSTANCE);

    public static final AdClicker handlerOf(AdManager manager) {
        return manager.buildHandler();
    }

    public final AdAction getAdAction() {
        return (AdAction) adAction.getValue();
    }

    /**
     * Builds a new AdClicker on every call, and only the AdAction inside it comes from the cache.
     */
    public final AdClicker buildHandler() {
        ProgressListener toast = CoreModule.INSTANCE.getToast();
        NetworkClient flatNet = DataModule.INSTANCE.getFlatNet();
        FlatDownloadManager downloadManager = DataModule.INSTANCE.getDownloadManager();
        return new AdClicker(toast, flatNet, downloadManager, getAdAction());
    }

    public final AdClicker getHandler() {
        return (AdClicker) presenter.getValue();
    }

    public final void reset() {
    }
}
