/*
 * Decides whether ads may be shown by asking the backend once per init and writing the answer into
 * the AdControl store. init checks the remote config switch, resets the store, takes debug mode
 * and the cached flag from it, and then starts fetchServerAdControl on the IO dispatcher. isdebug
 * must be set before the lazy service is first built, because that decides between test and
 * production mode for the life of the object.
 */
package app.ad.api

import app.config.api.ConfigManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.common.log.Logger

object AdReviewController {
    private lateinit var mStore: AdControl
    var isdebug = false
        private set
    var reviewed = false
    /**
     * Null until init reads it from the store or the server replies; callers read it through
     * isAdAllowed.
     */
    var cachedAllowed: Boolean? = null

    private val api: AdUserService by lazy {
        AdUserService(isdebug)
    }

    fun isUserLimitEnabled(): Boolean {
        return ConfigManager.instance.getConfig("dev", "ad_user_limit")
            .getBoolean("enable", false)
    }

    fun fetchServerAdControl() {
        GlobalScope.launch(Dispatchers.IO) {
            // Needs init to have assigned mStore first, and init only does that when the config
            // switch is on; the store's retryCount is sent as the request argument.
            val data = api.requestAdUser(mStore.retryCount)
            if (data != null) {
                reviewed = true
                cachedAllowed = data.data
                Logger.log(
                    "wdw-ad-review",
                    "get ad control from server = ${isAdAllowed()}}"
                )
                if (isAdAllowed() != null) {
                    mStore.setEnabled(isAdAllowed()!!)
                }
            } else {
                Logger.log("wdw-ad-review", "error get ad control from server is null")
            }
        }
    }

    fun isAdAllowed(): Boolean? = cachedAllowed

    fun init(store: AdControl) {
        //判斷配置開關
        if (!isUserLimitEnabled()) {
            Logger.log("wdw-ad-review", "config close")
            return
        }
        store.clearState()
        this.mStore = store
        isdebug = store.isEnabled
        cachedAllowed = store.getLazyFlag()

        Logger.log(
            "wdw-ad-review",
            "init from app launch isdebug= $isdebug, allowed = $cachedAllowed，"
                    + " installTime = ${store.retryCount}"
        )
        fetchServerAdControl()
    }
}
