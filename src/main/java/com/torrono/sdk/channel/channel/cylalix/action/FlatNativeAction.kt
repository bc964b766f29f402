package com.torrono.sdk.channel.channel.cylalix.action

import android.view.View
import com.torrono.sdk.channel.online.cylalix.imp.FlatNativeImp
import lib.ads.sdk.omsdk.model.session.AdSessionRequest
import t.n.a.m.cylalix.media.MediaTracker

/** OM measurement of a native view. */
interface FlatNativeAction {
    fun createOmNativeEvent(request: AdSessionRequest)
    fun doAdEventLoad(isNativeAd: Boolean, isNative: Boolean)
    fun createOmVideoEvent(request: AdSessionRequest, callback: (MediaTracker) -> Unit)
    fun isAttachWindow(): Boolean
    fun setAttachWindow(attached: Boolean)
    fun clickAction()
    fun destroyAction()

    companion object {
        fun a(view: View): FlatNativeAction = FlatNativeImp(view)
    }
}
