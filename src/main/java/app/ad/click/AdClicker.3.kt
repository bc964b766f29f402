/*
 * Handles a click on an ad model by trying its deep link first, then short-circuiting interactive
 * ads, then acting on its ad link, and reports each step to an optional AdClickListener. onClick
 * launches main, which calls doDeepLinkTask and then doAdLinkTask. Either may first resolve a
 * redirect chain through do302Task and on302LinkRun, which send requests through NetworkClient
 * until they reach a 200, a non-https Location or an APK URL. Opening the store, a browser, an
 * in-app web page or another app goes through AdAction, and APK downloads go through
 * FlatDownloadManager with event tracking. One click can fire several listener callbacks, for
 * example onFail and later onOpenBrowser.
 */
package app.ad.click

import android.content.Context
import app.ad.params.RequestParams
import app.ad.player.PlaybackController
import app.ads.sdk.ResGroupH
import app.callback.ProgressListener
import app.net.http.NetworkClient
import app.net.model.Result2
import app.util2.StringUtil2
import app.util2.launchOnMain
import app.util2.withMain
import com.torrono.sdk.core.base.koin.CoreModule
import com.torrono.sdk.core.base.log.FLog
import com.torrono.sdk.core.data.collection.EventTrack
import com.torrono.sdk.core.data.common.download.FlatDownloadManager
import com.torrono.sdk.core.data.model.FlatAdModel
import com.torrono.sdk.core.domain.ad.AdAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Caps one redirect chain at 20 requests. on302LinkRun starts at depth 0, so the request made at
 * depth 19 is the last, and an https redirect returned by it yields "too many redirects".
 */
private const val MAX_302_DEPTH = 20

/**
 * Every member is a val, so the only state is the injected collaborators. toast receives ResGroupH
 * ids on the 302 path of doAdLinkTask and when main catches an exception.
 */
internal class AdClicker(
    private val toast: ProgressListener,
    private val flatNet: NetworkClient,
    private val download: FlatDownloadManager,
    private val adAction: AdAction,
) {
    /**
     * Application context used for every AdAction launch and for the fallback browser.
     * doAdLinkTask passes its own context parameter only to downloadApk.
     */
    private val context: Context = CoreModule.appContext

    /**
     * Resolves url through on302LinkRun after signalling onPrepare. On failure it reports the
     * error text through onMessage and returns null, and each caller decides what null falls back
     * to.
     */
    suspend fun do302Task(
        url: String,
        listener: AdClickListener?
    ): String? {
        listener?.let { withMain(it) { it.onPrepare() } }
        val result = on302LinkRun(url)
        if (result.isFailure) {
            // 处理错误情况
            val errorMsg = result.errorOrNull?.message ?: result.errorOrNull.toString()
            listener?.onMessage(errorMsg)
        }
        return result.successValue
    }

    /**
     * Opens the ad link in stages, each of which returns true on success and otherwise falls
     * through to the next stage. The stages are optional 302 resolution, the market-URL check, APK
     * download, the linkType-specific branch, and finally the original adLink in an external
     * browser. Returns false only when a non-http deep link fails or the final fallback fails.
     */
    suspend fun doAdLinkTask(
        context: Context,
        title: String?,
        adLink: String,
        is302: Boolean,
        linkType: String,
        action: String,
        listener: AdClickListener?,
        playback: PlaybackController?,
        map: Map<String, String>,
    ): Boolean {
        var mAdLink: String? = adLink

        if (is302) {
            FLog.adClicker("AdLinkTask - 302链接运行")
            toast.onProgress(ResGroupH.idSecond)
            mAdLink = do302Task(adLink, listener)
            if (mAdLink != null) {
                FLog.adClicker("AdLinkTask - 获取到的302link:$mAdLink")
            } else {
                FLog.adClicker("AdLinkTask - 302获取失败")
            }
        }

        // A failed 302 resolution leaves mAdLink null, so the unresolved adLink is used from here
        // on.
        val finalLink = mAdLink ?: adLink
        val isApk = StringUtil2.isApkUrl(finalLink)
        // Only the exact lowercase suffix is removed. "deeplink_302" becomes "deeplink", and
        // "Market_302" becomes "Market", which the lowercase in the when then matches as "market".
        val type = linkType.replace("_302", "")

        // 处理 GP 市场链接
        if (StringUtil2.isMarketUrl(finalLink)) {
            listener?.let { withMain(it) { it.onPrepare() } }

            // The market-URL check runs whatever the linkType is. If it fails, control continues,
            // so a market-typed link reaches openGP a second time in the when below.
            val result = adAction.openGP(this.context, finalLink)
            if (result.isSuccess) {
                listener?.let { withMain(it) { it.onOpen() } }
                FLog.adClicker("GP应用商店调起成功")
                return true
            }
            listener?.let { withMain(it) { it.onFail(result.errorOrNull.toString()) } }
            FLog.adClicker("GP应用商店调起失败")
        }

        // 处理 APK 下载
        if (isApk) {
            // Receives this method's context parameter. main passes the application context here,
            // and the title is the sanitized app name.
            val result = downloadApk(context, finalLink, title, listener, map)
            if (result.isSuccess) {
                listener?.let { withMain(it) { it.onDownloadStart() } }
                FLog.adClicker("下载任务调起成功")
                return true
            }
            FLog.adClicker("下载任务调起失败，错误信息：${result.errorOrNull}")
            listener?.let { withMain(it) { it.onCancel() } }
        }

        // Example: linkType "http_302" with action "INTERNAL_BROWSER" picks the in-app web branch.
        // An unknown type such as "video" skips every branch and goes straight to the fallback.
        when (type.lowercase(Locale.getDefault())) {
            "market", "market_gp", "gp_link" -> {
                listener?.let { withMain(it) { it.onPrepare() } }

                val result = adAction.openGP(this.context, finalLink)
                if (result.isSuccess) {
                    listener?.let { withMain(it) { it.onOpen() } }
                    FLog.adClicker("GP应用商店调起成功")
                    return true
                }
                listener?.let { withMain(it) { it.onFail(result.errorOrNull.toString()) } }
                FLog.adClicker("GP应用商店调起失败")
            }

            "http", "https" -> {
                // 处理内部浏览器
                if (action.lowercase(Locale.getDefault()) == "internal_browser") {
                    listener?.let { withMain(it) { it.onPrepare() } }

                    // A null title is passed on as an empty string.
                    val result = adAction.openInternalWeb(this.context, finalLink, title.orEmpty(), playback)
                    if (result.isSuccess) {
                        listener?.let { withMain(it) { it.onOpenBrowser() } }
                        FLog.adClicker("内部浏览器调起成功")
                        return true
                    }
                    listener?.let { withMain(it) { it.onFail(result.errorOrNull.toString()) } }
                    FLog.adClicker("内部浏览器调起失败")
                }
                // 默认处理：外部浏览器
                else {
                    listener?.let { withMain(it) { it.onPrepare() } }

                    val result = adAction.openBrowser(this.context, finalLink)
                    if (result.isSuccess) {
                        listener?.let { withMain(it) { it.onOpenBrowser() } }
                        FLog.adClicker("外部浏览器调起成功")
                        return true
                    }
                    listener?.let { withMain(it) { it.onCancel() } }
                    FLog.adClicker("外部浏览器调起失败")
                }
            }

            // 处理 Deep Link
            "deeplink" -> {
                listener?.let { withMain(it) { it.onPrepare() } }

                // On success the listener hears onOpenApp. On failure, an http link gets onWarning
                // and continues to the browser fallback, while any other scheme stops here with
                // false.
                val result = adAction.openAppByDeepLink(this.context, finalLink)
                if (result.isSuccess) {
                    FLog.adClicker("DeepLink调起成功")
                    listener?.let { withMain(it) { it.onOpenApp() } }
                    return true
                }
                if (!StringUtil2.isHttpUrl(finalLink)) {
                    listener?.let { withMain(it) { it.onFail(result.errorOrNull.toString()) } }
                    FLog.adClicker("AdClicker 调起失败")
                    return false
                }
                listener?.let { withMain(it) { it.onWarning(result.errorOrNull.toString()) } }
                FLog.adClicker("DeepLink调起失败")
            }

            "apk_link" -> if (!isApk) {
                // Runs only when the resolved link is not already an APK URL. It resolves
                // finalLink once more, and a failed resolution becomes the empty string rather
                // than null.
                val apkLink = do302Task(finalLink, listener) ?: ""
                if (StringUtil2.isApkUrl(apkLink)) {
                    val result = downloadApk(context, apkLink, title, listener, map)
                    if (result.isSuccess) {
                        listener?.let { withMain(it) { it.onDownloadStart() } }
                        FLog.adClicker("下载任务调起成功")
                        return true
                    }
                    FLog.adClicker("下载任务调起失败，错误信息：${result.errorOrNull}")
                    listener?.let { withMain(it) { it.onCancel() } }
                } else {
                    listener?.let { withMain(it) { it.onPrepare() } }

                    // Receives the re-resolved link, which is the empty string if the second
                    // resolution failed.
                    val result = adAction.openBrowser(this.context, apkLink)
                    if (result.isSuccess) {
                        listener?.let { withMain(it) { it.onOpenBrowser() } }
                        FLog.adClicker("非.apk 拉起外部浏览器成功")
                        return true
                    }
                    listener?.let { withMain(it) { it.onCancel() } }
                    FLog.adClicker("非.apk 拉起外部浏览器失败")
                }
            }
        }

        // 兜底：用原始广告链接在外部浏览器打开
        val fallbackResult = AppsLauncher.openInBrowser(this.context, adLink)
        // The fallback uses the original adLink, not the resolved finalLink.
        if (!fallbackResult.isSuccess) {
            listener?.let { withMain(it) { it.onCancel() } }
            FLog.adClicker("AdClicker 调起失败")
            return false
        }
        listener?.let { withMain(it) { it.onOpenBrowser() } }
        FLog.adClicker("兜底方案, 使用AdLink外部浏览器调起成功")
        return true
    }

    /**
     * Opens a deep link after optional redirect resolution. The URL is classified in order: a
     * market URL goes to the store, a web URL goes to the browser, and anything else is opened as
     * an app deep link. If that fails and the URL is a Google Play URL, the browser is tried once
     * more. Otherwise onFail receives the first attempt's error and the method returns false.
     */
    suspend fun doDeepLinkTask(
        is302: Boolean,
        url: String,
        listener: AdClickListener?,
        action: String?
    ): Boolean {
        listener?.let { withMain(it) { it.onPrepare() } }

        var mUrl = url
        if (is302) {
            FLog.adClicker("DeepLinkTask - 302链接运行")
            val link302 = do302Task(mUrl, listener)

            if (link302 != null) {
                FLog.adClicker("DeepLinkTask - 获取到的302link:$link302")
            } else {
                FLog.adClicker("DeepLinkTask - 302获取失败")
            }

            // Both a null and an empty resolution keep the original url.
            if (link302 != null && link302 != "") {
                mUrl = link302
            }
        }

        // 根据 URL 类型选择不同的处理策略
        val result = when {
            StringUtil2.isMarketUrl(mUrl) -> {
                // GP市场链接：直接调用GP商店
                val gpResult = adAction.openGP(context, mUrl)
                if (gpResult.isSuccess) {
                    listener?.let { withMain(it) { it.onOpen() } }
                    FLog.adClicker("DeepLink - GP应用商店调起成功")
                }
                gpResult
            }

            StringUtil2.isWebUrl(mUrl) -> {
                // Web链接：在浏览器中打开
                val browserResult = adAction.openBrowser(context, mUrl)
                if (browserResult.isSuccess) {
                    listener?.let { withMain(it) { it.onOpenBrowser() } }
                    FLog.adClicker("DeepLink - 外部浏览器调起成功")
                }
                browserResult
            }

            else -> {
                // 其他链接：尝试作为 Deep Link 打开
                val deepLinkResult = adAction.openAppByDeepLink(context, mUrl)
                if (deepLinkResult.isSuccess) {
                    listener?.let { withMain(it) { it.onOpenApp() } }
                    FLog.adClicker("DeepLink - DeepLink调起外部App成功")
                }
                deepLinkResult
            }
        }
        if (result.isSuccess) {
            return true
        }
        // A Google Play URL whose first attempt failed, whether as a market or a web URL, gets one
        // more try in the external browser.
        if (StringUtil2.isGooglePlayUrl(mUrl)) {
            // 尝试通过浏览器打开GP链接
            val browserResult = adAction.openBrowser(context, mUrl)

            if (browserResult.isSuccess) {
                listener?.let { withMain(it) { it.onOpenBrowser() } }
                FLog.adClicker("DeepLink - 外部浏览器调起成功")
                return true
            }
        }
        // The error reported comes from the first attempt, not from the browser retry.
        listener?.let { withMain(it) { it.onFail(result.errorOrNull.toString()) } }
        return false
    }

    /**
     * Runs the download on Dispatchers.IO and converts the manager's result into Result2<Boolean>.
     * A failure that carries no error is replaced by a generic "downloadApk fail" exception.
     */
    suspend fun downloadApk(
        context: Context,
        url: String,
        title: String?,
        listener: AdClickListener?,
        map: Map<String, String>,
    ): app.net.model.Result2<Boolean> {
        return withContext(Dispatchers.IO) {
            // The five lambdas send tracking events for start, success, failure, install and pass,
            // in that parameter order, each tagged with the same event map.
            val result = download.downloadApk(
                context, url, title,
                { EventTrack.trackAdDownload("start", map) }, { EventTrack.trackAdDownload("suc", map) },
                { EventTrack.trackAdDownload("fail", map) }, { EventTrack.trackInstallApk(map) },
                { EventTrack.trackAdDownload("pass", map) }
            )
            if (result.isSuccess) Result2.success(true)
            else Result2.failure(result.errorOrNull ?: Exception("downloadApk fail"))
        }
    }

    /**
     * Uses app_name, or app_bundle if app_name is null or empty, or "" if both are, then strips
     * slashes and spaces. Example: "My App/Pro" becomes "MyAppPro". The result is never null.
     */
    fun getSafeAppName(model: FlatAdModel): String? {
        val result = model.app_name.takeIf { !it.isNullOrEmpty() } ?: model.app_bundle.takeIf {
            !it.isNullOrEmpty()
        } ?: ""

        return result.replace("/", "").replace(" ", "")
    }

    /**
     * Full click flow: the deep link first, then the interactive-ad shortcut, then the ad link.
     * Every path ends with exactly one onFinish call. The result is always success: true means
     * some stage handled the click, and false means none applied or an exception was caught.
     */
    suspend fun main(
        adType: String,
        model: FlatAdModel,
        isInteractive: Boolean,
        listener: AdClickListener?,
        playback: PlaybackController?,
    ): app.net.model.Result2<Boolean> {
        try {
            listener?.let { withMain(it) { it.onStart() } }

            val adLink = model.adLink
            val adDeepLink = model.adDeepLink
            val is302 = model.is302Link()
            val isDeep302Link = model.isDeep302Link()
            val linkType = model.link_type
            val action = model.action

            FLog.adClicker("Link Type:$linkType")
            FLog.adClicker("action:$action")
            FLog.adClicker("ad link:$adLink")
            FLog.adClicker("ad deeplink:$adDeepLink")
            FLog.adClicker("is302Link:$is302")
            FLog.adClicker("isDeep302Link:$isDeep302Link")
            FLog.adClicker("isInteractive:$isInteractive")
            FLog.adClicker("app_name:${model.app_name ?: ""}")
            FLog.adClicker("app_bundle:${model.app_bundle ?: ""}")

            // 1. 处理 Deep Link
            if (adDeepLink.isNotEmpty()) {
                FLog.adClicker("DeepLink链接运行")
                // If the deep link fails, the flow continues; it is not reported as the final
                // outcome.
                val deeplinkResult =
                    doDeepLinkTask(isDeep302Link, adDeepLink, listener, action)

                if (deeplinkResult) {
                    FLog.adClicker("DeepLink链接运行成功")
                    listener?.let { withMain(it) { it.onFinish() } }
                    return app.net.model.Result2.success(true)
                } else {
                    FLog.adClicker("DeepLink启动失败")
                }
            }

            // 2. 处理互动广告
            if (isInteractive && !StringUtil2.isMarketUrl(adLink)) {
                // An interactive ad whose adLink is not a market URL counts as handled without
                // opening anything; the listener gets onComplete and then onFinish.
                FLog.adClicker("互动广告执行")
                listener?.let { withMain(it) { it.onComplete() } }
                listener?.let { withMain(it) { it.onFinish() } }
                return app.net.model.Result2.success(true)
            }

            // 3. 检查广告链接是否为空
            if (adLink.isNotEmpty()) {
                // 4. 处理普通链接
                FLog.adClicker("普通链接运行")

                // A null link_type or action becomes "", which no branch in doAdLinkTask matches,
                // so such links rely on the URL checks and the fallback.
                val finalLinkType = linkType ?: ""
                val finalAction = action ?: ""
                val appName = getSafeAppName(model)

                // The event map is built once here and passed down so that every download tracking
                // event carries the same parameters.
                val eventParams = RequestParams.buildAdEventParams(
                    adType, FlatAdModel.toAdContent(model), -1
                )
                val adLinkTaskResult = doAdLinkTask(
                    context,
                    appName,
                    adLink,
                    is302,
                    finalLinkType,
                    finalAction,
                    listener,
                    playback,
                    eventParams
                )
                if (adLinkTaskResult) {
                    FLog.adClicker("普通链接运行成功")
                    listener?.let { withMain(it) { it.onFinish() } }
                    return app.net.model.Result2.success(true)
                }
            }
            FLog.adClicker("AdClicker 失败,不符合点击条件")
        } catch (e: Exception) {
            // Any exception from the stages above is logged and signalled through toast, then
            // falls through to the common onFinish and success(false).
            FLog.error(e)
            toast.onProgress(ResGroupH.idFirst)
            FLog.adClicker("AdClicker 异常")
        }
        listener?.let { withMain(it) { it.onFinish() } }
        return app.net.model.Result2.success(false)
    }

    /**
     * Fire-and-forget entry point: a null model is ignored, and main's result is discarded after
     * it is launched through launchOnMain.
     */
    fun onClick(
        adType: String,
        model: FlatAdModel?,
        isInteractive: Boolean,
        listener: AdClickListener?,
        playback: PlaybackController?,
    ) {
        if (model == null) {
            return
        }
        launchOnMain {
            main(adType, model, isInteractive, listener, playback)
        }
    }

    /**
     * 递归处理302重定向链接
     *
     * @param url 初始URL
     * @param depth 当前递归深度
     * @return 解析后的最终URL，或失败结果
     */
    suspend fun on302LinkRun(url: String, depth: Int = 0): Result2<String> {
        // An APK URL is treated as final and no request is made.
        if (StringUtil2.isApkUrl(url)) return Result2.success(url)

        // Each call makes one request and follows at most one hop itself; further https hops come
        // from the recursive call.
        val response = flatNet.requestWithRedirects(url)
        if (response.isSuccess) {
            val response = response.successValue ?: return Result2.fromMessage("http error")
            val longCode = response.code.toLong()

            return when (longCode) {
                // A 200 means the current URL is the destination, so it is returned unchanged.
                200L -> Result2.success(url)

                // Redirect codes 300 to 304, 307 and 308 read the Location header. Other statuses,
                // such as 305 or 404, fail with the response message.
                307L, 308L, in 300L..304L -> {
                    val link302 =
                        response.headers["Location"] ?: return Result2.fromMessage("link302 == null")
                    // Only https targets are followed. Any other Location, such as an http or a
                    // market URL, is returned as the final link without being requested.
                    if (link302.startsWith("https")) {
                        // depth counts hops; the chain stops with an error once it reaches the
                        // limit.
                        if (depth + 1 >= MAX_302_DEPTH) {
                            Result2.fromMessage("too many redirects")
                        } else {
                            on302LinkRun(link302, depth + 1)
                        }
                    } else {
                        Result2.success(link302)
                    }
                }

                else -> Result2.fromMessage(response.message)
            }
        } else {
            // 网络请求失败
            val exception = response.errorOrNull
            // A transport failure that carries no exception is reported as "http error".
            return if (exception != null) {
                Result2.fromException(exception)
            } else {
                Result2.fromMessage("http error")
            }
        }
    }

    /**
     * Callbacks for a click's progress and outcome. AdClicker invokes only some of them, mostly
     * through withMain; do302Task calls onMessage directly.
     */
    interface AdClickListener {
        fun onPrepare()

        fun onDownloadStart()

        fun onInstall()

        fun onOpen()

        fun onCancel()

        fun onRetry()

        fun onSkip()

        fun onComplete()

        fun onStart()

        fun onFinish()

        fun onReady()

        fun onRedirect(link: String)

        fun onResult(isSuccess: Boolean, data: String)

        fun onTimeout()

        fun onProgress(progress: Boolean)

        fun onWarning(msg: String)

        fun onMessage(msg: String)

        fun onOpenBrowser()

        fun onOpenApp()

        fun onFail(msg: String)

        fun onDownloadFinish()

        fun onDismiss()

        fun onCleanup()
    }
}
