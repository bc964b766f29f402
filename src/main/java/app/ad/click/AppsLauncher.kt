/*
 * Turns a clicked URL into an Android activity launch, choosing between a browser view, a Play
 * Store intent, a generic deep link or an in-app web screen. launchIntent is the dispatcher: it
 * classifies the URL with StringUtil2 and hands off to launchGP, openInBrowser or launchDeepLink,
 * each wrapping startActivity in suspendCoroutine and reporting a Result2<Boolean>. When a parsed
 * intent fails to start, launchDeepLink and launchGP read its browser_fallback_url extra and go
 * back through launchIntent with that URL, so the fallback is routed to the store, browser or
 * deep-link path as well. openUrl and tryLaunchGooglePlay are non-suspending variants that only
 * log failures.
 */
package app.ad.click

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.WebView
import app.net.model.Result2
import app.util2.StringUtil2
import app.util2.launchOnMain
import com.torrono.sdk.core.base.koin.CoreModule
import com.torrono.sdk.core.base.log.FLog
import com.torrono.sdk.core.domain.ad.common.InternalWebActivity
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object AppsLauncher {
    /**
     * Resumes with success once startActivity returns; any Exception from parsing or starting is
     * logged and resumed as a failure rather than thrown to the caller.
     */
    suspend fun openInBrowser(context: Context, url: String): Result2<Boolean> = suspendCoroutine { continuation ->
        try {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                // NEW_TASK lets a non-Activity context, such as an application context, start the
                // activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(browserIntent)
            continuation.resume(Result2.success(true))
        } catch (t: Exception) {
            FLog.error(t)
            continuation.resume(Result2.failure(t))
        }
    }

    suspend fun launchDeepLink(context: Context, url: String): Result2<Boolean> = suspendCoroutine { continuation ->
        var intent: Intent? = null
        try {
            intent = if (url.startsWith("intent://"))
                Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            else
                Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME)
            // Clearing component and selector stops the URL from naming an explicit target, so
            // resolution is implicit, and BROWSABLE limits it to activities that declare that
            // category.
            intent.component = null
            intent.selector = null
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            continuation.resume(Result2.success(true))
        } catch (e: Exception) {
            FLog.error(e)
            // intent is still null if parseUri threw, so a fallback is only tried when parsing
            // succeeded and the start failed.
            val extra = intent?.getStringExtra("browser_fallback_url")
            if (!extra.isNullOrEmpty()) {
                // retry with the fallback url on the main thread
                launchOnMain { continuation.resume(launchIntent(context, extra)) }
            } else {
                continuation.resume(Result2.failure(e))
            }
        }
    }

    suspend fun launchGP(context: Context, url: String): Result2<Boolean> = suspendCoroutine { continuation ->
        var intent: Intent? = null
        try {
            // When either check fails, this resumes with a failure without calling startActivity
            // or trying any fallback.
            if (CoreModule.runTimeVariate.isGPInstalled && StringUtil2.isMarketUrl(url)) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                intent.component = null
                intent.selector = null
                // Pins resolution to the Play Store package so no other app can handle the market
                // link.
                intent.setPackage("com.android.vending")
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                continuation.resume(Result2.success(true))
            } else {
                continuation.resume(Result2.failure("launchGP error"))
            }
        } catch (e: Exception) {
            FLog.error(e)
            val extra = intent?.getStringExtra("browser_fallback_url")
            if (!extra.isNullOrEmpty()) {
                // retry with the fallback url on the main thread
                launchOnMain { continuation.resume(launchIntent(context, extra)) }
            } else {
                continuation.resume(Result2.failure(e))
            }
        }
    }

    /**
     * Order matters: a URL matched by isMarketUrl goes to launchGP even if isWebUrl would also
     * accept it. Each branch resumes from inside launchOnMain with the result of the awaited
     * sub-call.
     */
    suspend fun launchIntent(context: Context, url: String): Result2<Boolean> = suspendCoroutine { continuation ->
        if (StringUtil2.isMarketUrl(url)) {
            launchOnMain { continuation.resume(launchGP(context, url)) }
        }
        else if (StringUtil2.isWebUrl(url)) {
            launchOnMain { continuation.resume(openInBrowser(context, url)) }
        } else {
            launchOnMain { continuation.resume(launchDeepLink(context, url)) }
        }
    }

    suspend fun openInternalWeb(context: Context, fileName: String, url: String) : Result2<Boolean> = suspendCoroutine { continuation ->
        try {
            // setWebContentsDebuggingEnabled exists only from API 19 (KITKAT), hence the version
            // guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(false)
            }
            // The page address and name reach InternalWebActivity as the "url" and "file_name"
            // extras.
            val intent1 = Intent(context, InternalWebActivity::class.java)
            intent1.putExtra("url", url)
            intent1.putExtra("file_name", fileName)
            // An Activity context can start into its own task; any other context needs NEW_TASK.
            if (context !is Activity) {
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent1)
            continuation.resume(Result2.success(true))
        } catch (e1: Exception) {
            FLog.error(e1)
            continuation.resume(Result2.failure(e1))
        }
    }

    /**
     * Same intent as openInBrowser but fire-and-forget: nothing is returned and failures are only
     * logged.
     */
    fun openUrl(context: Context, url: String) {
        try {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(browserIntent)
        } catch (t: Exception) {
            FLog.error(t)
        }
    }

    /**
     * Synchronous form of launchGP: returns false for a non-market link, when isGPInstalled is
     * false, or on any Exception, and never tries a browser_fallback_url.
     */
    fun tryLaunchGooglePlay(context: Context, link: String): Boolean {
        try {
            if (CoreModule.runTimeVariate.isGPInstalled && StringUtil2.isMarketUrl(link)) {
                var intent: Intent? = null
                intent = Intent.parseUri(link, Intent.URI_INTENT_SCHEME)
                intent.component = null
                intent.selector = null
                intent.setPackage("com.android.vending")
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                return true
            }
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            FLog.error(e)
            return false
        }
    }
}
