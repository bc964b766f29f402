/*
 * Acts as the process-wide entry point for ad placements. It starts the ad SDK and the mediation
 * manager, keeps one AdPreloader per placement id, and answers the app's load, availability and
 * show requests. A placement is created on its first load, and that first creation also starts the
 * SDK when no mediation manager exists yet. A show takes a cached ad from the placement's
 * preloader through getAdEntry and then reports it through onAdShown. Preloaders call back into
 * this object as its AdEventListener, and each event is fanned out to the registered listeners
 * after click counts and app-open state are updated.
 */
package app.ads

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.ad.core.AdSettings
import app.ad.mediation.AdCacheConfig
import app.ad.mediation.AdFormatConfig
import app.ad.mediation.MediationOptions
import app.ad.mediator.provider.Ad2
import app.ad.mediator.provider.InterstitialAd2
import app.ad.mediator.provider.RewardAd2
import app.ad.mediator.provider.SplashAd
import ad.analytics.AdEventTracker
import ad.analytics.AdPlatformResolver
import app.ad.result.ShowAdResult
import app.ad.strategy.LazyModeController
import app.config.api.ConfigManager
import app.core.base.ServiceLocator
import app.common.log.Logger
import com.google.android.gms.ads.appopen.AppOpenAd
import io.flutter.plugin.common.MethodChannel
import java.util.Collections

/**
 * Singleton behind a private constructor; callers reach it only through getInstance.
 */
class AdManager private constructor() : AdEventListener {

    /**
     * Must be set before initSdk or createPlacement do any work; while it is null, neither creates
     * anything.
     */
    private var appContext: Context? = null
    private var currentActivity: Activity? = null
    /**
     * Built in initSdk with whatever activity is current at that moment; setActivity and
     * detachListener keep it updated afterwards.
     */
    private var adSdk: app.ads.AdSdkManager? = null
    /**
     * Taken from ServiceLocator in initSdk. While it is null, createPlacement tries initSdk again
     * before it creates a preloader.
     */
    private var mediationManager: app.ad.mediation.AdManager? = null

    /**
     * While true, isAvailable reports false for placements whose preloader has its fullscreen flag
     * set. detachListener clears it.
     */
    private var isAudioPlaying: Boolean = false
    var statusCallback: PlacementCallback? = null
    var interceptListener: InterceptListener? = null

    /**
     * Keyed by placement id. createPlacement adds entries and nothing in this class removes them,
     * so the find and count helpers scan every placement created so far.
     */
    private val placements: MutableMap<String, AdPreloader> = mutableMapOf()
    /**
     * Every event received through the AdEventListener overrides is forwarded to these listeners
     * in the order they were added.
     */
    private val listeners: MutableList<AdEventListener> =
        Collections.synchronizedList(mutableListOf())
    /**
     * Holds the clicks per placement since its last close or since the click limit last fired.
     */
    private val interceptCounts = mutableMapOf<String, Int>()
    /**
     * Holds the ids whose requests the interceptor blocked. Being a set, an id blocked twice is
     * reloaded only once by reloadInterceptedAds.
     */
    private val interceptedPlacementIds = mutableSetOf<String>()
    /**
     * Runs the delayed SDK initAll and the delayed dismissal of the ad activity.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    interface PlacementCallback {
        fun onPlacementEvent(payload: String)
    }

    interface InterceptListener {
        fun onInterceptStatus(placementId: String, intercepted: Boolean)
    }

    /**
     * Default number of clicks before an open ad activity is dismissed.
     */
    private var interceptLimit: Int = 5

    companion object {
        /**
         * Volatile so that the unlocked first read in getInstance sees an instance fully published
         * by another thread.
         */
        @Volatile
        private var instance: AdManager? = null
        /**
         * These flags are read only when initSdk and createPlacement run, so configure has to come
         * before the first placement is created.
         */
        private var debugEnabled: Boolean = false
        private var testServer: Boolean = false

        fun configure(debug: Boolean, useTestServer: Boolean) {
            debugEnabled = debug
            testServer = useTestServer
        }

        /**
         * Exposes the companion object as a static field for Java callers.
         */
        @JvmField val companion = this

        /**
         * Double-checked locking: the second null check inside the lock stops two threads that
         * both saw null from each building an instance.
         */
        fun getInstance(): AdManager = instance ?: synchronized(this) {
            instance ?: AdManager().also { instance = it }
        }

        /**
         * Posted from onAdClicked once a placement reaches the click limit.
         */
        private fun dismissAdActivity() {
            AdActivityTracker.instance.finishAdActivity()
        }

        /**
         * Passed to the open ad as its dismiss callback, so the tracker stops reporting an ad as
         * showing.
         */
        private fun markAppOpenHidden() {
            AdActivityTracker.instance.setAdShowing(false)
        }
    }

    // ── Initialization ──

    fun setAppContext(context: Context) {
        appContext = context
    }

    fun setAudioPlaying(playing: Boolean) {
        isAudioPlaying = playing
    }

    /**
     * A limit of 1 or less turns click counting off entirely in onAdClicked.
     */
    fun setInterceptLimit(limit: Int) {
        interceptLimit = limit
    }

    /**
     * Shares the instance lock with createPlacement, resetAll and updateMediators, so init and
     * changes to the placement map do not interleave.
     */
    @Synchronized
    fun initSdk(url: String) {
        // Runs once per mediation manager the start registers (a later start registers a new one,
        // and updateMediators below moves the placements to it). Without a context, or if the
        // service lookup returned null, later calls try again.
        if (appContext == null || mediationManager != null &&
            mediationManager === ServiceLocator.get(app.ad.mediation.AdManager::class.java)) return
        try {
            val res = appContext!!.resources
            // getIdentifier returns 0 when the package has no mipmap with that name, and 0 is
            // passed on as is.
            val iconRes = res.getIdentifier(
                "ic_launcher", "mipmap", appContext!!.packageName
            )
            adSdk = app.ads.AdSdkManager(
                appContext!!,
                currentActivity,
                debugEnabled,
                "YOUR_APP_ID",
                "YOUR_TORRONO_MEDIA_ID",
                // The placeholder (25 characters) cannot key the SDK's AES codec; setting app.sdk.token gives the token.
                System.getProperty("app.sdk.token", "YOUR_TORRONO_PLACEMENT_ID"),
                iconRes
            )
            mediationManager = ServiceLocator.get(app.ad.mediation.AdManager::class.java)
            val cacheConfig = buildCacheConfig()
            mediationManager?.init(
                MediationOptions.Builder()
                    .withStrategy(adSdk!!)
                    .withPreload(debugEnabled)
                    .withUrl(url)
                    .withCallback(cacheConfig)
                    .build()
            )
            // Placements created under an earlier mediation manager get their loader factory moved
            // to the current one.
            updateMediators()
            // adSdk is read when the delayed task runs, 5000 ms later on the main thread, so the
            // instance present at that time is the one initialized.
            mainHandler.postDelayed({ adSdk?.initAll() }, 5000)
        } catch (e: Exception) {
            // Errors are printed and swallowed. If the throw came after mediationManager was
            // assigned, the guard above treats init as done on later calls.
            e.printStackTrace()
        }
    }

    fun setActivity(activity: Activity?) {
        currentActivity = activity
        adSdk?.setActivity(activity)
    }

    /**
     * Besides removing the listener, this clears the audio flag and the activity and releases the
     * lock of every preloader.
     */
    fun detachListener(listener: AdEventListener) {
        isAudioPlaying = false
        currentActivity = null
        adSdk?.setActivity(null)
        listeners.remove(listener)
        resetAll()
    }

    // ── Placement management ──

    @Synchronized
    fun createPlacement(placementId: String, priority: Int, preload: Boolean) {
        // Lazy start: the first placement request brings up the SDK, using the test or the
        // production mediation URL according to configure.
        if (mediationManager == null) {
            val url = if (testServer) {
                "http://test-api.adserver.example:8001/vapi/adserver/mediation/get"
            } else {
                "https://api.adserver.example/vapi/adserver/mediation/get"
            }
            initSdk(url)
        }
        val mgr = mediationManager
        val ctx = appContext
        // A repeated id is ignored, so the existing preloader keeps its first priority and preload
        // flag.
        if (mgr != null && ctx != null && placements[placementId] == null) {
            placements[placementId] = AdPreloader(mgr, ctx, placementId, priority, preload, this)
        }
    }

    @Synchronized
    fun resetAll() {
        placements.values.forEach { it.resetLock() }
    }

    @Synchronized
    fun updateMediators() {
        placements.values.forEach { it.setLoaderFactory(mediationManager) }
    }

    fun addListener(listener: AdEventListener) {
        listeners.add(listener)
    }

    // ── Loading & availability ──

    fun isKeyguardLocked(context: Context): Boolean {
        val km = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        return km.isKeyguardLocked
    }

    fun isReady(placement: String): Boolean {
        val preloader = placements[placement] ?: return false
        return preloader.isLoading
    }

    fun isCached(placement: String): Boolean {
        val preloader = placements[placement] ?: return false
        // Unknown placements give false; for known ones the answer comes from the preloader's
        // prepareAd.
        return preloader.prepareAd()
    }

    fun isAvailable(placement: String, markUsed: Boolean? = false): Boolean {
        val preloader = placements[placement] ?: return false
        // first tells whether an ad is cached; second carries the preloader's reason when none is.
        val hasAd = preloader.hasPreload()
        // Only a caller that means to use the ad records a failed show. Ids containing "native" or
        // "banner" go to the native tracker, and all others go to the interstitial tracker.
        if (!hasAd.first && markUsed == true) {
            if (placement.contains("native") || placement.contains("banner")) {
                AdEventTracker.INSTANCE.trackNativeAdShow(placement, "fail", hasAd.second, null)
            } else {
                AdEventTracker.INSTANCE.trackInterstitialShow(placement, "fail", hasAd.second, null, null, null)
            }
        }
        // This check runs even when markUsed is false, so the find and count helpers can also
        // record an "audio_playing" failure each time it blocks an ad.
        if (hasAd.first && isAudioPlaying && preloader.isPangleFullscreen) {
            AdEventTracker.INSTANCE.trackInterstitialShow(placement, "fail", "audio_playing", null, null, null)
            return false
        }
        return hasAd.first
    }

    fun shouldShowInBackground(): Boolean {
        // Defaults to true when the dev config has no "enable" key.
        return ConfigManager.instance
            .getConfig("dev", "open_ad_foreground")
            .getBoolean("enable", true)
    }

    fun loadAd(
        placement: String,
        callback: AdPreloader.LoadCallback? = null,
        trigger: String? = null,
        preload: Boolean? = true
    ): String {
        var preloader = placements[placement]
        if (preloader == null) {
            // An unknown placement is created on demand with priority 1, and a null preload flag
            // counts as true.
            createPlacement(placement, 1, preload ?: true)
            preloader = placements[placement]
        }
        // Returns the preloader's own status string, or "no_loader" when no preloader could be
        // created because there is no context or no mediation manager.
        return preloader?.startPreload(false, trigger, callback, requestInterceptor) ?: "no_loader"
    }

    /**
     * Passed to every load until reloadInterceptedAds sets it to null.
     */
    private var requestInterceptor: AdPreloader.ErrorCallback? =
        object : AdPreloader.ErrorCallback {
            override fun onAdRequestIntercept(placementId: String) {
                interceptedPlacementIds.add(placementId)
                Logger.error(
                    "IAdLoadInterceptListener",
                    "onAdRequestIntercept placeId = $placementId   ids = $interceptedPlacementIds"
                )
            }
        }

    fun reloadInterceptedAds() {
        // Clearing the interceptor first means these reloads, and every later loadAd, pass no
        // interceptor, so blocked requests stop being collected from then on.
        requestInterceptor = null
        interceptedPlacementIds.forEach { id ->
            Logger.error("IAdLoadInterceptListener", "reloadInterceptAds placeId = $id")
            loadAd(id, trigger = "reload_itcp")
        }
        interceptedPlacementIds.clear()
    }

    // ── Ad showing ──

    fun showInterstitial(placement: String, context: Context): ShowAdResult {
        // The checks run in order: lock screen, an ad activity already open, the alarm card, then
        // the background rule. The first one that fails supplies the reason.
        if (isKeyguardLocked(context)) return ShowAdResult(false, "keyguard_locked")
        val tracker = AdActivityTracker.instance
        if (tracker.hasAdActivity()) return ShowAdResult(false, "showing")
        if (tracker.isAlarmCardShowing) return ShowAdResult(false, "on_athkar_page")
        // When the tracker's isAdShowed is false and the config flag is on (its default), the show
        // is refused as "back_ground". Turning the flag off skips this check.
        if (!tracker.isAdShowed && shouldShowInBackground()) {
            Logger.log("wdw-ad", "app background dont show ad.....")
            return ShowAdResult(false, "back_ground")
        }
        // When no ad is taken, entry.second holds the preloader's reason, and "no_ad" is used when
        // there is no entry at all.
        val entry = getAdEntry(placement)
        val ad = entry?.first?.adObject
        return if (ad is InterstitialAd2) {
            ad.showAd(context)
            onAdShown(placement, AdPlatformResolver.resolvePlatformName(ad), ad)
            // Cache time is the show time minus the time the ad was cached. For example, an ad
            // cached at 10000 ms and shown at 70000 ms logs 60000.
            AdEventTracker.INSTANCE.trackCacheTime(
                placement, SystemClock.elapsedRealtime() - entry!!.first!!.timestamp
            )
            ShowAdResult(
                true, "", placement,
                ad.title2, ad.description2
            )
        } else {
            ShowAdResult(false, entry?.second ?: "no_ad")
        }
    }

    fun showOpenAd(placement: String, activity: Activity?): ShowAdResult {
        if (activity == null) return ShowAdResult(false, "no_activity")
        if (isKeyguardLocked(activity)) return ShowAdResult(false, "keyguard_locked")
        val tracker = AdActivityTracker.instance
        if (tracker.hasAdActivity()) return ShowAdResult(false, "showing")
        if (tracker.isAlarmCardShowing) return ShowAdResult(false, "on_athkar_page")
        val entry = getAdEntry(placement)
        val ad = entry?.first?.adObject
        // Open ads come as RewardAd2. When the wrapped raw ad is an AppOpenAd, its ad unit id is
        // recorded as the source, and "none" is recorded otherwise.
        return if (ad is RewardAd2) {
            val raw = ad.rawAd as? AppOpenAd
            tracker.setAdSource(raw?.adUnitId ?: "none")
            // Set before the show starts. It is cleared by the dismiss callback, and by onAdClosed
            // for the "app_open" id.
            tracker.setAdShowing(true)
            ad.showReward(activity) { markAppOpenHidden() }
            onAdShown(placement, ad.title2, ad)
            AdEventTracker.INSTANCE.trackCacheTime(
                placement, SystemClock.elapsedRealtime() - entry!!.first!!.timestamp
            )
            ShowAdResult(
                true, "", placement,
                ad.title2, ad.description2
            )
        } else {
            ShowAdResult(false, entry?.second ?: "no_ad")
        }
    }

    /**
     * Replies to the Flutter call with "fail" when no activity or no SplashAd is found, and
     * otherwise with "succ" or "cancel" once the reward callback fires.
     */
    fun showRewardAd(placement: String, activity: Activity?, callback: MethodChannel.Result) {
        if (activity == null) {
            callback.success("fail")
            return
        }
        val ad = getAd(placement) as? SplashAd
        if (ad == null) {
            callback.success("fail")
            return
        }
        ad.showSplash(activity) { reward ->
            callback.success(if (reward) "succ" else "cancel")
            if (!reward) {
                AdEventTracker.INSTANCE.trackCancelRewardAd(placement)
            }
        }
        // Reported right after showSplash is called, before the reward outcome is known.
        onAdShown(placement, ad.title2, ad)
    }

    fun loadPlacement(placement: String, context: Context): Pair<Boolean, String> {
        // Despite its name, this shows an interstitial and returns only the success flag and the
        // reason.
        val result = showInterstitial(placement, context)
        return Pair(result.isSuccess, result.reason)
    }

    fun showOpenAdResult(placement: String, activity: Activity?): Pair<Boolean, String> {
        val result = showOpenAd(placement, activity)
        return Pair(result.isSuccess, result.reason)
    }

    // ── Backup placements ──

    fun loadBackupInterstitial(context: Context): ShowAdResult {
        val placement = findInterstitialPlacement()
        // A null result from the search is returned as "no_backup", with the placement passed
        // along as null.
        if (placement.isNullOrEmpty()) {
            return ShowAdResult(false, "no_backup", placement)
        }
        val result = loadPlacement(placement, context)
        return ShowAdResult(result.first, result.second, placement)
    }

    fun loadBackupOpen(context: Activity): ShowAdResult {
        val placement = findOpenPlacement()
        if (placement.isNullOrEmpty()) {
            return ShowAdResult(false, "no_backup", placement)
        }
        // Unlike the interstitial backup, this returns the full ShowAdResult from showOpenAd.
        return showOpenAd(placement, context)
    }

    fun getAd(placement: String, immediate: Boolean = false): Ad2? {
        // immediate is passed straight to the preloader's takeAd.
        val entry = getAdEntry(placement, immediate)
        return entry?.first?.adObject
    }

    // ── Placement discovery ──

    fun findInterstitialPlacement(): String? {
        // Keeps the last match rather than the first. mutableMapOf keeps insertion order, so if
        // "interstitial_a" and then "interstitial_b" were created and both are available,
        // "interstitial_b" is returned.
        var result: String? = null
        for (key in placements.keys) {
            if (key.contains("interstitial") &&
                !key.contains("reward_interstitial") &&
                isAvailable(key, false)
            ) {
                result = key
            }
        }
        return result
    }

    fun findRewardPlacement(): String? {
        var result: String? = null
        for (key in placements.keys) {
            // The "reward" substring also matches reward_interstitial ids.
            if (key.contains("reward") && isAvailable(key, false)) {
                result = key
            }
        }
        return result
    }

    fun findRewardInterstitialPlacement(): String? {
        var result: String? = null
        for (key in placements.keys) {
            if (key.contains("reward_interstitial") && isAvailable(key, false)) {
                result = key
            }
        }
        return result
    }

    fun findOpenPlacement(): String? {
        var result: String? = null
        for (key in placements.keys) {
            // Matches any id containing "open", such as "app_open".
            if (key.contains("open") && isAvailable(key, false)) {
                result = key
            }
        }
        return result
    }

    fun findNativePlacement(): String? {
        var result: String? = null
        for (key in placements.keys) {
            if (key.contains("native")) {
                val preloader = placements[key]
                val hasAd = preloader?.hasPreload()
                // This uses hasPreload directly, so unlike the other finders it skips the audio
                // check and records no failure. Native banners are excluded.
                if (hasAd != null && hasAd.first && !preloader!!.isNativeBanner) {
                    result = key
                }
            }
        }
        return result
    }

    fun findNativeAvailable(): String? {
        var result: String? = null
        for (key in placements.keys) {
            if (key.contains("native") && isAvailable(key, false)) {
                result = key
            }
        }
        return result
    }

    fun findBannerPlacement(): String? {
        var result: String? = null
        for (key in placements.keys) {
            if (key.contains("banner") && isAvailable(key, false)) {
                result = key
            }
        }
        return result
    }

    fun countBanners(): Int {
        var count = 0
        for (key in placements.keys) {
            // Counts with the same filter as findBannerPlacement, so each count can also record
            // audio failures through isAvailable.
            if (key.contains("banner") && isAvailable(key, false)) {
                count++
            }
        }
        return count
    }

    val interstitialCount: Int
        get() {
            var count = 0
            for (key in placements.keys) {
                // Uses the same filter as findInterstitialPlacement.
                if (key.contains("interstitial") &&
                    !key.contains("reward_interstitial") &&
                    isAvailable(key, false)
                ) {
                    count++
                }
            }
            return count
        }

    val nativeCount: Int
        get() {
            var count = 0
            for (key in placements.keys) {
                if (key.contains("native") && isAvailable(key, false)) {
                    count++
                }
            }
            return count
        }

    val openCount: Int
        get() {
            var count = 0
            for (key in placements.keys) {
                if (key.contains("open") && isAvailable(key, false)) {
                    count++
                }
            }
            return count
        }

    val rewardCount: Int
        get() {
            var count = 0
            for (key in placements.keys) {
                // As in findRewardPlacement, reward_interstitial ids are counted here as well.
                if (key.contains("reward") && isAvailable(key, false)) {
                    count++
                }
            }
            return count
        }

    val interceptedCount: Int
        get() = interceptedPlacementIds.size

    // ── AdEventListener delegation ──

    override fun onAdImpression(placementId: String?, ad: Ad2) {
        listeners.forEach { it.onAdImpression(placementId, ad) }
    }

    override fun onAdClosed(placementId: String?) {
        // Only the "app_open" id clears the showing flag; other ids named "open" do not.
        if (placementId == "app_open") {
            AdActivityTracker.instance.setAdShowing(false)
        }
        // A close resets the click count for this placement, so the limit counts clicks since the
        // last close.
        interceptCounts.remove(placementId)
        listeners.forEach { it.onAdClosed(placementId) }
    }

    override fun onAdClicked(placementId: String?, platform: String?) {
        // Click counting is skipped when the limit is 1 or less, for null or empty ids, for ids
        // starting with "native" or "banner", and for the two named interstitials. With the
        // default limit of 5, clicks 1 to 4 are stored. The 5th clears the count and, if an ad
        // activity is open, finishes it 1000 ms later on the main thread.
        if (interceptLimit > 1 &&
            !placementId.isNullOrEmpty() &&
            !placementId.startsWith("native") &&
            !placementId.startsWith("banner") &&
            placementId != "incen_interstitial" &&
            placementId != "download_sound_interstitial"
        ) {
            // With a limit of 2, the first click stores 1 and the second click clears the count
            // and schedules the dismissal.
            val count = (interceptCounts[placementId] ?: 0) + 1
            if (count >= interceptLimit) {
                interceptCounts.remove(placementId)
                if (AdActivityTracker.instance.hasAdActivity()) {
                    mainHandler.postDelayed({ dismissAdActivity() }, 1000)
                }
            } else {
                interceptCounts[placementId] = count
            }
        }
        listeners.forEach { it.onAdClicked(placementId, platform) }
    }

    override fun onAdLoaded(placementId: String) {
        // The load is recorded in the lazy-mode counter before the listeners hear about it.
        LazyModeController.instance.recordLoadCount(placementId)
        listeners.forEach { it.onAdLoaded(placementId) }
    }

    override fun onAdShown(placementId: String, platform: String?, ad: Ad2) {
        listeners.forEach { it.onAdShown(placementId, platform, ad) }
    }

    // ── Lookup helpers ──

    fun getAdEntry(
        placement: String,
        immediate: Boolean = false
    ): Pair<CachedAd?, String?>? {
        // Returns null for an unknown placement. Callers turn that null into "no_ad".
        val preloader = placements[placement] ?: return null
        return preloader.takeAd(immediate)
    }

    /**
     * Builds per-format cache times from the "formats" array of the cfg_ad_cache_time config. Each
     * object needs "format" and "def", and the per-network keys are optional and may be null.
     */
    fun buildCacheConfig(): AdCacheConfig {
        val config = ConfigManager.instance
            .getConfig("app_ad_control", "cfg_ad_cache_time")
        return try {
            val formatsArray = (config.getValue("formats")?.json)?.asJsonArray
            if (formatsArray != null && formatsArray.size() > 0) {
                val configs = mutableListOf<AdFormatConfig>()
                for (element in formatsArray) {
                    // The loop stops at the first element that yields no object and keeps the
                    // formats read before it.
                    val obj = element.asJsonObject ?: break

                    configs.add(
                        AdFormatConfig(
                            obj.get("format").asString,
                            obj.get("def").asLong,
                            obj.get("admob")?.asLong,
                            obj.get("facebook")?.asLong,
                            obj.get("pangle")?.asLong,
                            obj.get("applovin")?.asLong,
                            obj.get("hisavana")?.asLong,
                            obj.get("huawei")?.asLong,
                            obj.get("torrono")?.asLong
                        )
                    )
                }
                // An array whose elements produced no formats falls back to the defaults from
                // AdConfigs.
                if (configs.isNotEmpty()) {
                    AdCacheConfig(configs)
                } else {
                    AdConfigs.instance.getAdConfig()
                }
            } else {
                AdConfigs.instance.getAdConfig()
            }
        } catch (e: Exception) {
            Logger.debug("AdManager", "getAdCacheConfig error:: " + e.localizedMessage)
            AdConfigs.instance.getAdConfig()
        }
    }

    fun setGdprConsent(consented: Boolean) {
        // Consent is forwarded as the on/off switch of AdSettings.
        AdSettings.setEnabled(consented)
    }
}
