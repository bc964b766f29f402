/*
 * Defines the click-flow events as default methods, each returning a suspend lambda whose receiver
 * is an AdClickCallback and which calls one method on it. Nothing runs when a method is called:
 * the caller must invoke the returned lambda on a callback inside a coroutine, for example
 * connectionStarting().invoke(callback). Implementers can override any method to change which
 * callback method an event reaches.
 */
package app.ad.click

import app.ad.callback.AdClickCallback
import app.net.model.Result2

interface AdClicker {

    /**
     * Each call builds a new lambda, so the callback is chosen only when that lambda is invoked.
     */
    fun connectionStarting(): suspend AdClickCallback.() -> Unit = {
        onStart()
    }

    fun connectionResponseReceived(): suspend AdClickCallback.() -> Unit = {
        onResponse()
    }

    fun async302started(): suspend AdClickCallback.() -> Unit = {
        onRedirectStart()
    }

    fun async302redirection(): suspend AdClickCallback.() -> Unit = {
        onRedirect()
    }

    fun async302connectionHostChange(): suspend AdClickCallback.() -> Unit = {
        onEnd()
    }

    fun async302finished(): suspend AdClickCallback.() -> Unit = {
        onComplete(false)
    }

    fun async302error(): suspend AdClickCallback.() -> Unit = { onDeepLinkStart() }

    fun postParamsStarting(): suspend AdClickCallback.() -> Unit = { onPostStart() }

    fun postParamsEnded(): suspend AdClickCallback.() -> Unit = { onEnd() }

    fun responseError(): suspend AdClickCallback.() -> Unit = { onResponseError() }

    /**
     * The message comes from Kotlin's nullable toString, so a null error is reported as the text
     * "null".
     */
    fun parseError(d:Result2<*>):suspend AdClickCallback.()->Unit = {onDeepLinkResult(false,d.getErrorOrNull().toString()) }

    /**
     * The result text is likewise built from the error's string form, giving "null" when
     * getErrorOrNull returns null.
     */
    fun resultReceived(d:Result2<*>):suspend AdClickCallback.() -> Unit = {onResult(d.getErrorOrNull().toString()) }

    fun markRead(): suspend AdClickCallback.() -> Unit = { onDeepLinkOpen() }

    fun markAgree(): suspend AdClickCallback.() -> Unit = { onRedirect() }

    fun markAgreeError(): suspend AdClickCallback.() -> Unit = { onEnd() }

    fun skipRedirection(): suspend AdClickCallback.() -> Unit = { onEnd() }

    fun skipRedirectionError(): suspend AdClickCallback.() -> Unit = { onDeepLinkFail() }

    fun adCompleted(): suspend AdClickCallback.() -> Unit = { onComplete(false) }
}
