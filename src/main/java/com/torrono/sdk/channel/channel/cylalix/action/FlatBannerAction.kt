package com.torrono.sdk.channel.channel.cylalix.action

import android.content.Context
import android.view.View
import android.webkit.WebView
import com.torrono.sdk.channel.online.cylalix.imp.FlatBannerImp
import lib.ads.sdk.omsdk.model.session.AdSessionRequest

/** OM measurement of a banner view. */
interface FlatBannerAction {
    fun destroyAction()
    fun createOmNativeEvent(request: AdSessionRequest, isNative: Boolean)
    fun createHtmlSession(webView: WebView)
    fun doAdEventLoad(isNative: Boolean)
    fun isAttachWindow(): Boolean
    fun setAttachWindow(attached: Boolean)
    fun resetAdEvent()
    fun getInjectScriptHtml(context: Context, scriptHtml: String): String

    companion object {
        fun a(view: View): FlatBannerAction = FlatBannerImp(view)
    }
}
