package com.torrono.sdk.channel.channel.cylalix.action

import android.content.Context
import android.view.View
import android.webkit.WebView
import com.torrono.sdk.channel.online.cylalix.imp.FlatRewardImp
import lib.ads.sdk.omsdk.model.session.AdSessionRequest
import t.n.a.m.cylalix.media.MediaTracker

/** OM measurement of a reward view. */
interface FlatRewardAction {
    fun createHtmlSession(webView: WebView)
    fun doAdEventLoad()
    fun createOmVideoEvent(request: AdSessionRequest, callback: (MediaTracker) -> Unit)
    fun isPlay(): Boolean
    fun setPlay(play: Boolean)
    fun clickAction()
    fun destroyAction()
    fun getInjectScriptHtml(context: Context, scriptHtml: String): String

    companion object {
        fun a(view: View): FlatRewardAction = FlatRewardImp(view)
    }
}
