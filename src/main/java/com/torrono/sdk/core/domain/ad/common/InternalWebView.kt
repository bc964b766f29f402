/*
 * Shows ad landing pages in a WebView with JavaScript, DOM storage and mixed content turned on,
 * and sends each non-empty URL that reaches shouldOverrideUrlLoading through handleClick. APK URLs
 * go to the download manager inside launchOnIo, market URLs go to Google Play, other http URLs get
 * the WebView's default answer, and anything else is tried as a deep link inside launchOnMain. The
 * outcome of each branch is reported through the static InternalWebActivity.listener and FLog. On
 * API 26 and above, render-process crashes are reported through WebViewHookProxy and absorbed when
 * its crash catching is enabled.
 */
package com.torrono.sdk.core.domain.ad.common

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ad.click.AppsLauncher
import app.log.Logger
import app.util2.StringUtil2
import app.util2.launchOnIo
import app.util2.launchOnMain
import com.selbelix.main.app.WebViewHookProxy
import com.torrono.sdk.core.base.log.FLog
import com.torrono.sdk.core.data.collection.EventTrack
import com.torrono.sdk.core.data.koin.DataModule

/**
 * [输入]: Context (上下文), AttributeSet (可选属性集), defStyleAttr (可选样式)
 * [输出]: 配置好的内部 WebView 容器
 * [临界]: 拦截页面跳转，APK 链接走原生下载，GP 链接尝试打开 Google Play，其它非 http 链接按 deepLink 处理。
 */
internal class InternalWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    /**
     * Passed as the target name of every APK download; it is read when downloadApk runs, so it
     * must be set before the page triggers an APK link.
     */
    var fileName: String? = null

    init {
        setupWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        settings.apply {
            javaScriptEnabled = true // 启用JS
            blockNetworkImage = false // 不阻止图片加载
            javaScriptCanOpenWindowsAutomatically = true // 允许JS开窗
            cacheMode = android.webkit.WebSettings.LOAD_DEFAULT
            domStorageEnabled = true
            // mixedContentMode exists only from API 21; compatibility mode lets an https page
            // still load some http resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Api 21
                // 混合内容模式
                mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE // 混合内容兼容模式
            }
        }

        // Navigation reaches handleClick only through this inner client, so replacing
        // webViewClient later turns off all APK, market and deep-link routing.
        webViewClient = InternalWebViewClient()
    }

    private fun downloadApk(url: String) {
        // 提交 APK 下载
        launchOnIo {
            // The five callback objects are handed to the download manager, which invokes them to
            // track start, success, failure, install and pass events; a successful result calls
            // onReplay and a failed one calls onError with the URL.
            val result = DataModule.downloadManager.downloadApk(
                context,
                url,
                fileName,
                DownloadStartCallback,
                DownloadSuccessCallback,
                DownloadFailCallback,
                InstallApkCallback,
                DownloadPassCallback
            )

            // 更新监听器
            if (result.isSuccess) {
                InternalWebActivity.listener?.onReplay()
                FLog.adClicker("APK开始下载")
            } else {
                InternalWebActivity.listener?.onError(url)
                FLog.adClicker("APK下载失败 : ${result.errorOrNull}")
            }

            FLog.adClicker("内部浏览器点击结束")
            FLog.adClicker("=============================")
        }
    }

    /**
     * The order of checks matters: a URL matching both isApkUrl and isHttpUrl is downloaded rather
     * than loaded, and a market URL is tried in Google Play before the http rule can claim it.
     * Returning true stops the WebView from loading the URL itself.
     */
    private fun handleClick(url: String, clientResult: Boolean): Boolean {
        FLog.adClicker("======================")
        FLog.adClicker("内部浏览器点击开始，并且触发重定向，url：$url")
        // 如果是apk链接，那么调用原生下载组件下载
        if (StringUtil2.isApkUrl(url)) {
            downloadApk(url)
            return true
        }

        // GP链接
        if (StringUtil2.isMarketUrl(url)) {
            return openGooglePlay(url, clientResult)
        }

        // http链接, 让WebView自己处理
        if (StringUtil2.isHttpUrl(url)) {
            FLog.adClicker("普通链接交给webView自身处理")
            FLog.adClicker("内部浏览器点击结束")
            FLog.adClicker("=============================")
            return clientResult
        }

        // 其它链接通过deepLink的方式处理
        launchDeeplink(url)
        return true
    }

    private fun launchDeeplink(url: String) {
        launchOnMain {
            // 尝试通过deepLink拉起App
            val result = AppsLauncher.launchDeepLink(context, url)
            if (result.isSuccess) {
                InternalWebActivity.listener?.onResume()
                FLog.adClicker("deepLink拉起App成功")
            } else {
                InternalWebActivity.listener?.onClose()
                FLog.adClicker("deepLink拉起App失败")
            }
            FLog.adClicker("内部浏览器点击结束")
            FLog.adClicker("=============================")
        }
    }

    /**
     * If Google Play opens, onPause is called and the URL is consumed. If it fails, an http market
     * link falls back to clientResult so the page can load, and a non-http one calls onPlay and is
     * still consumed.
     */
    private fun openGooglePlay(url: String, clientResult: Boolean): Boolean {
        if (!AppsLauncher.tryLaunchGooglePlay(context, url)) {
            FLog.adClicker("打开GP失败")
            if (StringUtil2.isHttpUrl(url)) {
                FLog.adClicker("http开头的GP链接，交给webView自身处理")
                FLog.adClicker("内部浏览器点击结束")
                FLog.adClicker("=============================")
                return clientResult
            } else {
                InternalWebActivity.listener?.onPlay()
            }
        } else {
            InternalWebActivity.listener?.onPause()
            FLog.adClicker("打开GP成功")
        }

        FLog.adClicker("内部浏览器点击结束")
        FLog.adClicker("=============================")
        return true
    }

    private inner class InternalWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url.isNullOrEmpty()) {
                return super.shouldOverrideUrlLoading(view, url)
            }
            // clientResult is computed before routing because handleClick returns it unchanged for
            // plain http links and for http market links that fail.
            val clientResult = super.shouldOverrideUrlLoading(view, url)
            return handleClick(url, clientResult)
        }

        /**
         * WebView 渲染进程 crash 的时候执行
         */
        @SuppressLint("NewApi")
        override fun onRenderProcessGone(
            view: WebView?,
            detail: RenderProcessGoneDetail?
        ): Boolean {
            // Below API 26 false is returned without reporting, which leaves the crash to the
            // system.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return false
            }
            val ret = super.onRenderProcessGone(view, detail)

            // With crash catching off, the superclass result is returned unchanged and nothing is
            // reported.
            if (!WebViewHookProxy.isCrashCatchEnabled()) {
                Logger.log(
                    "WebViewHookProxy",
                    "openStatus = false, ret = $ret"
                )
                return ret
            }

            val didCrash = detail!!.didCrash()
            // Both branches report the crash and return true, which tells the system the app
            // handled the loss of the renderer; when view is null, empty strings stand in for URL,
            // type and client name.
            if (view != null) {
                val type = view.javaClass.toString()
                val url = view.url
                val client = view.webViewClient
                WebViewHookProxy.reportWebViewCrash(
                    url,
                    type,
                    client?.javaClass?.name ?: "",
                    didCrash,
                    ret
                )
                return true
            } else {
                WebViewHookProxy.reportWebViewCrash("", "", "", didCrash, ret)
                return true
            }
        }
    }

    /**
     * The callback objects keep no state, and each event is sent with a fresh empty map.
     */
    private object DownloadStartCallback : () -> Unit {
        override fun invoke() {
            EventTrack.trackAdDownload("start", mutableMapOf())
        }
    }

    private object DownloadSuccessCallback : () -> Unit {
        override fun invoke() {
            EventTrack.trackAdDownload("suc", mutableMapOf())
        }
    }

    private object DownloadFailCallback : () -> Unit {
        override fun invoke() {
            EventTrack.trackAdDownload("fail", mutableMapOf())
        }
    }

    private object InstallApkCallback : () -> Unit {
        override fun invoke() {
            EventTrack.trackInstallApk(mutableMapOf())
        }
    }

    private object DownloadPassCallback : () -> Unit {
        override fun invoke() {
            EventTrack.trackAdDownload("pass", mutableMapOf())
        }
    }
}
