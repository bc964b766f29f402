package com.torrono.sdk.channel.channel.cylalix.action

import android.content.Context
import android.view.View
import android.webkit.WebView
import com.torrono.sdk.channel.online.cylalix.imp.FlatInterstitialImp
import lib.ads.sdk.omsdk.model.session.AdSessionRequest
import t.n.a.m.cylalix.media.MediaTracker

/** OM measurement of an interstitial view. */
interface FlatInterstitialAction {
    fun createOmNativeEvent(request: AdSessionRequest)
    fun loadAndImp()
    fun doAdEventLoad()
    fun createOmVideoEvent(request: AdSessionRequest, callback: (MediaTracker) -> Unit)
    fun createHtmlSession(webView: WebView, isNative: Boolean)
    fun getInjectScriptHtml(context: Context, scriptHtml: String): String
    fun setResourceLoad(loaded: Boolean)
    fun isResourceLoad(): Boolean
    fun setPlayer(player: Boolean)
    fun isPlayer(): Boolean
    fun clickAction()
    fun destroyAction()

    companion object {
        fun a(view: View): FlatInterstitialAction = FlatInterstitialImp(view)
    }
}
