/*
 * Loads ads for one placement by running up to the placement's parallelCount requests at once over
 * its ordered request list, caching each filled ad under its request index. Each coroutine task
 * requests one index; on a miss it claims the next unclaimed index from a shared counter until the
 * list runs out, while pendingRequests tracks the indexes still in flight. The first success ends
 * the round at once if no lower index is still in flight, and otherwise after a delay, so a
 * higher-ranked ad can still arrive first. finishLoad reports each round's outcome once. Callers
 * read ads back lowest index first, after expired entries are purged.
 */
package app.ad.core.loader

import android.os.SystemClock
import android.util.Log
import android.util.SparseArray
import android.util.SparseBooleanArray
import app.ad.core.AdSettings
import app.ad.mediation.AdLoader2
import app.ad.mediation.ConfigHolder
import app.ad.mediator.model.AdRequest2
import app.ad.mediator.model.AdSourceFactory
import app.ad.mediator.provider.Ad2
import app.ad.mediator.request.AdCacheExpiry
import app.ad.mediator.request.AdLogger
import app.ad.mediator.request.AdReporter
import app.ad.mediator.request.AdRequestHelper
import app.base.AppContext
import com.dorvirio.feature.ad.mediator.entity.AdPlacement
import com.dorvirio.feature.ad.mediator.entity.AdRequest
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume

class ParallelAdLoader(
    private var adPlacement: AdPlacement,
    private val platformFactory: AdSourceFactory,
    private var placementName: String
) : AdLoader2 {

    private val logTag = "wdw-ad-splash-l"
    /**
     * Filled ads keyed by request index, each paired with the elapsedRealtime at which it was
     * cached; SparseArray keeps keys ascending, so position 0 is always the lowest, highest-ranked
     * index held.
     */
    private val adCache = SparseArray<Pair<Ad2, Long>>()
    /**
     * Request indexes with a network load in flight, also kept ascending so keyAt(0) is the lowest
     * one still pending.
     */
    private val pendingRequests = SparseBooleanArray()
    private var loadCallback: AdLoader2.AdLoadCallback? = null
    private var adDeliveryListener: AdLoader2.AdDeliveryListener? = null
    private var config: ConfigHolder? = null
    private var loadJob: Job? = null
    /**
     * Next request index a task claims after a miss; it starts each round at parallelCount because
     * the initial tasks take indexes 0 until parallelCount.
     */
    private val nextIndex = AtomicInteger(0)
    /**
     * True from the start of a round until the first success or until every index is used up;
     * failing tasks stop claiming new indexes once it is false.
     */
    private val loading = AtomicBoolean(false)
    /**
     * Set under the lock by the first finishLoad of a round so later calls in the same round do
     * nothing; reset by startLoad.
     */
    private var finished = false
    private var requestId: String = ""
    private var startTime: Long = 0

    // pending update to call when the current load finishes
    private var pendingReset: Runnable? = null

    override fun isLoading(): Boolean {
        return loading.get()
    }

    /**
     * While a round is running, the change is stored and applied at the end of finishLoad, so
     * requests already in flight keep the placement they started with; a second call during the
     * same round replaces the stored one.
     */
    override fun updatePlacement(placement: AdPlacement, name: String) {
        if (isLoading()) {
            AdLogger.logLong(logTag, "resetPlacementInfo(${adPlacement.id})-> isLoading")
            pendingReset = Runnable {
                AdLogger.logLong(
                    logTag,
                    "resetPlacementInfo(${adPlacement.id})-> old:$placementName,new:$name"
                )
                adPlacement = placement
                placementName = name
            }
        } else {
            AdLogger.logLong(
                logTag,
                "resetPlacementInfo(${adPlacement.id})-> old:$placementName,new:$name"
            )
            adPlacement = placement
            placementName = name
        }
    }

    @Synchronized
    override fun isAdAvailable(): Boolean {
        return adCache.size() > 0
    }

    @Synchronized
    override fun isLoaded(from: String): Boolean {
        if (AdSettings.getAdPlatform() == null || !isAdAvailable()) {
            return false
        }
        val expiredKeys = mutableListOf<Int>()
        val iterator = (0 until adCache.size()).map { adCache.keyAt(it) }.iterator()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val value = adCache[key]

            if (AdCacheExpiry.isCacheExpired(value)) {
                expiredKeys.add(key)
            }
        }

        if (expiredKeys.none()) {
            return false
        }

        // Read before removal, so it is the smallest key, and maxIndex can equal it only when no
        // larger key expired.
        val topIndex = adCache.keyAt(0)
        val maxIndex = expiredKeys.max()!!
        for (key in expiredKeys) {
            adCache.remove(key)
        }
        val isExpired = maxIndex <= topIndex
        if (isExpired) {
            AdReporter.reportCacheTimeout(adPlacement.id, from)
        }
        return isExpired
    }

    @Synchronized
    override fun getCurrentAd(): Ad2? {
        // Called for its side effect of purging expired ads, so the peeked entry is still live.
        isLoaded("get_ad")
        if (adCache.size() > 0) {
            val top = adCache.valueAt(0).first
            AdLogger.logLong(
                logTag,
                "getAd -> id: ${adPlacement.id}, type: ${top.title2}_${top.format}, index: ${adCache.keyAt(0)}"
            )
            return top
        }
        return null
    }

    @Synchronized
    override fun getCachedAd(): Pair<Ad2, Long>? {
        isLoaded("get_ad")
        if (adCache.size() > 0) {
            val top = adCache.valueAt(0)
            AdLogger.logLong(
                logTag,
                "getAd -> id: ${adPlacement.id}, type: ${top.first.title2}_${top.first.format}, index: ${
                    adCache.keyAt(
                        0
                    )
                }"
            )
            adCache.removeAt(0)
            return top
        }
        return null
    }

    @Synchronized
    override fun getAdList(): List<Ad2> {
        val ads = mutableListOf<Ad2>()
        for (i in 0 until adCache.size()) {
            val id = adCache.keyAt(i)
            ads.add(adCache.valueAt(i).first)
        }
        return ads
    }

    override fun loadAd() {
        startLoad(null)
    }

    /**
     * Purges expired ads first, so an expired index-0 ad does not block a new round in
     * canStartLoad. A new requestId and startTime tag every report of this round.
     */
    fun startLoad(config: ConfigHolder?) {
        this.config = config
        isLoaded("load_ad")
        if (!canStartLoad()) {
            return
        }
        loading.set(true)
        requestId = UUID.randomUUID().toString()
        startTime = System.currentTimeMillis()
        finished = false

        AdReporter.reportPullStartBasic(adPlacement, placementName, requestId)
        // Each of the parallelCount tasks runs concurrently and chains on to further indexes by
        // itself; awaiting them only keeps the parent coroutine alive until all chains end.
        GlobalScope.launch(Dispatchers.Default) {
            val count = adPlacement.parallelCount
            nextIndex.set(count)
            val jobs = mutableListOf<Deferred<Unit>>()
            for (i in 0 until count) {
                jobs.add(
                    async {
                        loadTask(i, "task${i + 1}")
                    }
                )
            }
            jobs.forEach { it.await() }
        }
    }

    /**
     * Requests one index, then either handles the success or, on a miss, recurses with the next
     * claimed index under the same task name. Example: five requests, parallelCount 2: tasks start
     * on 0 and 1, and the first miss claims 2.
     */
    private suspend fun loadTask(index: Int, taskName: String) {
        val success = requestAd2(index, taskName)
        AdLogger.logLong(
            logTag,
            "requestAdFinish($taskName) ${adPlacement.id}-> index: $index, isSuccess: $success"
        )

        if (success) {
            Log.d("wdw-ad-splash", "${adPlacement.id}# parallel load success index = $index")
            // Clearing the flag here stops other tasks from claiming more indexes after a miss,
            // though loads already in flight still complete and may fill the cache.
            loading.set(false)
            val adRequest = adPlacement.getAdRequests().getOrNull(index)
            val unitId = adRequest?.unitid ?: ""
            val shouldStart = shouldNotifyNow(index)
            if (shouldStart) {
                // A success that ranks ahead of everything in flight cancels any pending delayed
                // finish and reports now.
                loadJob?.cancel()
                loadJob = null
                finishLoad(0, message = null, unitId)
            } else {
                // delay launch
                if (loadJob == null) {
                    loadJob = GlobalScope.launch(Dispatchers.Default) {
                        val hitCache = TimeSourceRegistry.instance.find(adPlacement.id)
                        if (hitCache != null && hitCache.getTimestamp() > 0) {
                            Log.d(
                                "wdw-ad-splash",
                                "${adPlacement.id}# parallel delay hit = ${hitCache.getTimestamp()}"
                            )
                            delay(hitCache.getTimestamp())
                        } else {
                            Log.d(
                                "wdw-ad-splash",
                                "${adPlacement.id}# parallel delay default = ${adPlacement.waitTime}"
                            )
                            delay(adPlacement.waitTime)
                        }
                        finishLoad(0, message = null, unitId)
                        loadJob = null
                    }
                }
            }
            return
        }

        if (!loading.get()) {
            return
        }

        // load next
        val nextTask = nextIndex.getAndIncrement()
        // Once the shared counter passes the end of the list there is nothing left to try. Only
        // the task that sees no loads in flight reports "no ad filled"; otherwise a pending load
        // will end the round.
        val isOverride = nextTask >= adPlacement.getAdRequests().size
        if (isOverride) {
            if (synchronized(this) { pendingRequests.size() == 0 }) {
                loading.set(false)
                finishLoad(code = 3, message = "no ad filled")
            }
            return
        }
        loadTask(nextTask, taskName)
    }

    /**
     * Rejects a round when the format is missing (code 5), when index 0, the top-ranked request,
     * already has a cached ad (then reports loaded at once), or when a round or request is still
     * running.
     */
    private fun canStartLoad(): Boolean {
        if (adPlacement.format.isNullOrEmpty()) {
            AdLogger.logLong(logTag, "cancel load, format is null")
            finishLoad(code = 5, message = "format is null")
            return false
        }

        if (synchronized(this) { adCache[0] } != null) {
            AdLogger.logLong(logTag, "cancel load, had high priority ad")
            loadCallback?.onAdLoaded()
            return false
        }
        if (loading.get() || synchronized(this) { pendingRequests.size() } > 0) {
            AdLogger.logLong(logTag, "cancel load, is loading")
            return false
        }
        return true
    }

    @Synchronized
    private fun shouldNotifyNow(index: Int): Boolean {
        val isFirstPriority by lazy {
            pendingRequests.size() == 0 || (index < pendingRequests.keyAt(
                0
            ))
        }
        val shouldStart = isFirstPriority
        Log.d(
            "wdw-ad-splash",
            "${adPlacement.id}# shouldNotifyNow = $shouldStart, adRequestMap size = ${pendingRequests.size()}"
        )
        return shouldStart
    }

    /**
     * Code 0 reports success; every other code reports an error. Codes seen here are 3 for an
     * exhausted list and 5 for a missing format.
     */
    fun finishLoad(
        code: Int = 0,
        message: String? = null,
        adUnitId: String = ""
    ) {
        // Loads finishing on different threads can both reach this point, so the check and set
        // happen under the lock and only the first caller reports.
        synchronized(this) {
            if (finished) {
                return
            }
            finished = true
        }
        if (code == 0) {
            AdLogger.logLong(logTag, "loadFinish -> onLoadSuccess")
            loadCallback?.onAdLoaded()
            AdReporter.reportPullSuccessBasic(
                adPlacement,
                adUnitId,
                placementName,
                requestId,
                startTime,
                null
            )
        } else {
            AdLogger.logLong(logTag, "loadFinish -> onLoadError, code: $code, msg: $message")
            loadCallback?.onAdError(code, message)
            AdReporter.reportPullFailureBasic(
                adPlacement,
                adUnitId,
                code,
                placementName,
                requestId,
                startTime
            )
        }

        // If an updatePlacement was received while loading, apply it now
        pendingReset?.let {
            it.run()
            pendingReset = null
        }
    }

    /**
     * Suspends until the load callback arrives. A cached ad at this index counts as success
     * without a network call, and a missing request or empty unit id fails with code 6.
     */
    private suspend fun requestAd2(index: Int, taskName: String): Boolean =
        suspendCancellableCoroutine { continuation ->
        AdLogger.logLong(logTag, "requestAd($taskName) ${adPlacement.id}-> index: $index")
        val had = synchronized(this@ParallelAdLoader) { adCache[index] }
        if (had != null) {
            AdLogger.logLong(logTag, "requestAd -> had cache")
            continuation.resume(true)
            return@suspendCancellableCoroutine
        }

        val adRequest = adPlacement.getAdRequests().getOrNull(index)
        if (adRequest == null || adRequest.unitid.isNullOrEmpty()) {
            AdLogger.logLong(logTag, "requestAd -> request error")
            AdReporter.reportPullFailureBasic(
                adPlacement,
                "",
                6,
                placementName,
                requestId,
                startTime
            )
            continuation.resume(false)
            return@suspendCancellableCoroutine
        }

        // Marked before the load starts so that shouldNotifyNow and the exhaustion check see it as
        // in flight.
        synchronized(this@ParallelAdLoader) { pendingRequests.put(index, true) }
        loadAdRequest(index, adRequest) { ad ->
            synchronized(this@ParallelAdLoader) {
                pendingRequests.delete(index)
                if (ad != null) {
                    adCache.put(index, ad to SystemClock.elapsedRealtime())
                }
            }
            // resume on an already resumed continuation throws, so a callback that fires more than
            // once, such as onError after a result, is caught here instead of crashing.
            try {
                continuation.resume(ad != null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reports code 7 when the factory has no loader for the platform and format, and code 9 when
     * AdRequestHelper skips the request. Both end the request as a miss through callback(null).
     */
    private fun loadAdRequest(index: Int, request: AdRequest, callback: (Ad2?) -> Unit) {
        val source = platformFactory.createLoader(request.platform, adPlacement.format)
        if (source == null) {
            AdReporter.reportPullFailure(
                adPlacement,
                request.unitid,
                7,
                placementName,
                requestId,
                System.currentTimeMillis(),
                request
            )
            callback(null)
            return
        }

        if (AdRequestHelper.isLoadSkipped(request)) {
            AdLogger.logLong(logTag, "skip by too many no fill")
            AdReporter.reportPullFailure(
                adPlacement,
                request.unitid,
                9,
                placementName,
                requestId,
                System.currentTimeMillis(),
                request
            )
            callback(null)
            return
        }

        val request2 = AdRequest2.Builder().apply {
            priority(request.count)
            unitId(request.unitid)
            network(request.ext)
            label(placementName)
            loader(config)
            extra(requestId)
            type(adPlacement.id)
        }.build()

        // Captured before the load so the success and failure reports measure from this point.
        val currentTime = System.currentTimeMillis()
        AdReporter.reportPullStart(adPlacement, placementName, requestId, request.unitid, request)
        AdReporter.reportAdRequestStart(
            adPlacement,
            placementName,
            requestId,
            request.unitid,
            request,
            platformFactory.getProvider().isActive(),
            platformFactory.getProvider().getMessage()
        )
        AdLogger.logLong(
            logTag,
            "actRequestAd ${adPlacement.id}-> index: $index, id: ${adPlacement.id}, type: ${request.platform}_${adPlacement.format}, adId: ${request.unitid}"
        )
        source.load(AppContext.getContext(), request2, object : app.ad.mediator.model.AdLoader2.AdLoadListener {
            override fun onAdsLoaded(ads: MutableList<Ad2>?) {
                AdLogger.logLong(
                    logTag,
                    "onLoadSuccess -> index: $index, id: ${adPlacement.id}, type: ${request.platform}_${adPlacement.format}, adId: ${request.unitid}"
                )
                AdReporter.reportPullSuccess(
                    adPlacement,
                    request.unitid,
                    placementName,
                    requestId,
                    currentTime,
                    ads,
                    request
                )
                AdRequestHelper.recordRequestBasic(request, true)
                // Only the first returned ad is cached; a null or empty list counts as a miss.
                callback(ads?.firstOrNull())
            }

            override fun onAdError(errorCode: Int, errorMsg: String) {
                AdLogger.logLong(
                    logTag,
                    "onLoadError -> index: $index, id: ${adPlacement.id}, type: ${request.platform}_${adPlacement.format}, adId: ${request.unitid}, errorCode = $errorCode, errorMsg=$errorMsg"
                )
                AdReporter.reportPullFailure(
                    adPlacement,
                    request.unitid,
                    errorCode,
                    placementName,
                    requestId,
                    currentTime,
                    request
                )
                AdRequestHelper.recordRequest(request, false, errorCode)
                callback(null)
            }

            // This listener outlives the load, so these later events go to whatever loadCallback
            // and adDeliveryListener are set at that time. onAdReady is reported as a close and
            // forwarded as onAdClosed.
            override fun onAdReady(ad: Ad2?, manual: Boolean) {
                ad?.let {
                    AdReporter.reportClose(
                        it,
                        adPlacement.id,
                        request,
                        placementName
                    )
                    loadCallback?.onAdClosed(it, manual)
                }
            }

            // Reported as an impression and forwarded to the delivery listener as onAdShown.
            override fun onAdClosed(ad: Ad2?) {
                ad?.let {
                    AdReporter.reportImpression(
                        it,
                        adPlacement.id,
                        request,
                        placementName
                    )
                    adDeliveryListener?.onAdShown(it)
                }
            }

            // Ends the request as a miss first, then tells the callback that the request was
            // intercepted.
            override fun onError(placeId: String?) {
                AdLogger.logLong(logTag, "onAdRequestIntercept placeId = $placeId")
                callback(null)
                loadCallback?.onAdRequestIntercept(placeId)
            }

            override fun onAdClicked(ad: Ad2?) {
                ad?.let {
                    AdReporter.reportClick(
                        it,
                        adPlacement.id,
                        request,
                        placementName
                    )
                    loadCallback?.onAdClicked(it)
                }
            }
        })
    }

    /**
     * Replaces any previous callback; only one is held at a time.
     */
    override fun addListener(listener: AdLoader2.AdLoadCallback) {
        loadCallback = listener
    }

    override fun addCallback(listener: AdLoader2.AdDeliveryListener?) {
        adDeliveryListener = listener
    }
}
