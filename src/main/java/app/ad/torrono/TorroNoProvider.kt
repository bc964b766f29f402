/*
 * Initializes FlatAdSDK as soon as the provider is built and maps ad type names to new loader
 * instances for the "torrono" platform. The result of initialization goes both to the optional
 * callback and into statusHolder, which getProvider returns. Callers therefore see isActive false
 * until onSuccess runs. Loaders that need an activity are given the lastResumeActivity function
 * itself, not an Activity value.
 */
package app.ad.torrono

import android.app.Activity
import android.app.Application
import t.a0.i.b.d.a.banner.BannerLoader
import t.a0.i.b.d.a.interactive.InteractiveLoader
import t.a0.i.b.d.a.interstitial.InterstitialLoader
import app.core.module.ad.flatads.adapter.nativead.TorroNoNativeAdLoader
import adapter.torrono.open.FlatOpenAdLoader
import adapter.torrono.reward.FlatRewardAdLoader
import app.ad.mediator.model.AdLoader2
import app.ad.mediator.model.AdSourceFactory
import app.ad.mediator.model.AdStatus
import t.n.a.ads.SimpleCallback
import sdk.internal.core.text.TextHolder
import app.context.AppContext
import app.log.Logger
import com.torrono.sdk.FlatAdSDK

/**
 * Starts the TorroNo SDK and builds loaders for the "torrono" platform.
 */
class TorroNoProvider(
    appId: String,
    token: String,
    visible: Boolean,
    private val lastResumeActivity: () -> Activity,
    callback: ((Boolean, Int, String?) -> Unit)?
) : AdSourceFactory {

    /**
     * This single instance is returned by getProvider and changed in place by the SDK callback, so
     * holders of it see later updates.
     */
    private val statusHolder = AdStatus(false, "")

    init {
        val textHolder = TextHolder()
        textHolder.setVisible(visible)
        FlatAdSDK.initialize(
            AppContext.get() as Application,
            appId,
            token,
            textHolder,
            object : SimpleCallback {
                override fun onFailure(code: Int, msg: String?) {
                    Logger.debug("torrono", "initialize fail, code: $code, msg: $msg")
                    // The callback runs before the status is updated.
                    callback?.invoke(false, code, msg)
                    statusHolder.isActive = false
                    // A null message is stored as an empty string.
                    statusHolder.message = msg ?: ""
                }

                override fun onSuccess() {
                    callback?.invoke(true, 0, "")
                    statusHolder.isActive = true
                    statusHolder.message = ""
                }
            }
        )
    }

    override fun createLoader(platform: String?, type: String?): AdLoader2? {
        // Any other platform, including null, yields no loader.
        if (platform != "torrono") return null
        return when (type) {
            "banner" -> {
                BannerLoader(lastResumeActivity)
            }
            "native",
            "native_banner" -> {
                TorroNoNativeAdLoader()
            }
            "reward" -> {
                FlatRewardAdLoader()
            }
            "interstitial" -> {
                InterstitialLoader()
            }
            "interactive" -> {
                InteractiveLoader(lastResumeActivity)
            }
            "open_ad" -> {
                FlatOpenAdLoader(lastResumeActivity)
            }
            else -> null
        }
    }

    override fun getProvider() = statusHolder
}
