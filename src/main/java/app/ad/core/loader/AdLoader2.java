/*
 * Loads ads for one placement as a waterfall over its request list. startLoad opens a cycle, then
 * checkLoadAd and requestAd take the request at requestIndex, build an adapter for its platform
 * and format, and hand it a listener. A skipped, adapter-less, throwing or failed request raises
 * requestIndex and retries through loadIfReady until the list runs out, which ends the cycle in
 * notifyError. A success resets the index and queues every returned ad with its load time, and the
 * getters read that queue after isLoaded drops expired entries. A placement change made while a
 * load is running waits in action until the cycle ends.
 */
package app.ad.core.loader;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.dorvirio.feature.ad.mediator.entity.AdPlacement;
import com.dorvirio.feature.ad.mediator.entity.AdRequest;
import com.dorvirio.feature.ad.mediator.entity.ExtInfo;

import app.ad.core.AdSettings;
import app.core.impl.EventFactory;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.chain.AdChain;
import app.ad.mediator.chain.AdChainListener;
import app.ad.mediator.chain.AdChainNode;
import app.ad.mediator.model.AdLoader2.AdLoadListener;
import app.ad.mediator.model.AdRequest2;
import app.ad.mediator.model.AdSourceFactory;
import app.ad.mediator.provider.Ad2;
import app.ad.mediator.request.AdCacheExpiry;
import app.ad.mediator.request.AdLogger;
import app.ad.mediator.request.AdReporter;
import app.ad.mediator.request.AdRequestHelper;
import app.offline.zip.JsonUtils;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class AdLoader2 implements app.ad.mediation.AdLoader2 {

    public final Context context;
    public final AdSourceFactory adFactory;
    /**
     * FIFO cache of loaded ads, each paired with SystemClock.elapsedRealtime() at the moment it
     * was queued; that boot-relative time is what AdCacheExpiry.isCacheExpired is given, not
     * wall-clock time.
     */
    public final List<Pair<Ad2, Long>> adQueue = new LinkedList<>();
    public AdLoadCallback callback;
    public AdDeliveryListener listener;
    public AdPlacement placement;
    public app.ad.mediator.model.AdLoader2 adapter;
    /**
     * Position in placement.getAdRequests() of the request being tried; it goes up by one per
     * skipped or failed request and back to 0 on success, in notifyError and when a request is
     * intercepted.
     */
    public int requestIndex = 0;
    public ConfigHolder requestHolder;
    /**
     * Statistics for the whole cycle; requestAd registers a child node per platform, and outcomes
     * are reported to the child and to this parent.
     */
    public AdChain statisticsTracker;
    /**
     * True only while an adapter load is outstanding; checkLoadAd refuses a new request while it
     * is set, and the success, error and intercept callbacks clear it.
     */
    public volatile boolean loading = false;
    /**
     * Placement update deferred by updatePlacement; it runs once and is cleared when a cycle ends
     * by success, final failure or interception.
     */
    public Runnable action = null;
    /**
     * Wall-clock start of the current cycle for cycle-level reports; notifyError sets it back to 0
     * so a cycle's failure is reported once.
     */
    public long startTime;
    /**
     * Fresh random id per cycle, passed to every report of that cycle and into each built request.
     */
    public String requestId;
    public String placemecntTag;
    /**
     * Wall-clock time the latest request was handed to the adapter; the listener's per-request
     * reports use it and are sent only when it is above 0.
     */
    public long requestTime;

    public AdLoader2(Context context, AdPlacement placement, AdSourceFactory adFactory, String placementTag) {
        this.context = context;
        this.placement = placement;
        this.adFactory = adFactory;
        this.placemecntTag = placementTag;
        // Statistics errors are only logged and sent as an event; they do not change the loading
        // state.
        this.statisticsTracker = new AdChain(placement, new AdChainListener() {
            @Override
            public void onError(String message) {
                Log.d("wdw-ad-statistic", "-onError-" + message);
                EventFactory.create("ad_statistic_error")
                    .put("msg", message)
                    .put("plcId", placement.getId()).report();
            }
        });

    }

    @Override
    public synchronized boolean isAdAvailable() {
        return !this.adQueue.isEmpty();
    }

    /**
     * Checks one request before sending it. An empty placement format gives error 5 straight to
     * the callback, with no report or index reset; a missing request or empty unit id ends the
     * cycle through notifyError(6). A missing adapter skips to the next request. On success the
     * adapter is stored for requestAd, and false is still returned while a load is in flight.
     */
    public final boolean checkLoadAd() {

        if (TextUtils.isEmpty(this.placement.getFormat())) {
            if (this.callback != null) {
                this.callback.onAdError(5, "format is null");
            }
            return false;
        }
        AdRequest currentRequest = this.findCurrentRequest();
        if (currentRequest == null || TextUtils.isEmpty(currentRequest.getUnitid())) {
            this.notifyError(6, "adRequest or adUnitId is null");
            return false;
        }
        String format = findFormat(currentRequest, placement);
        this.adapter = this.adFactory.createLoader(currentRequest.getPlatform(), format);
        if (this.adapter == null) {
            AdReporter.reportAdapterNullBasic(this.placement, currentRequest.getUnitid(), 7, this.placemecntTag, this.requestId,
                this.startTime);
            // Skipping recurses through loadIfReady: with three requests that all lack an adapter
            // the index goes 0, 1, 2, 3, then findCurrentRequest returns null and notifyError(6)
            // ends the cycle and resets the index.
            this.requestIndex++;
            this.loadIfReady();
            // The false only stops this caller's requestAd; the recursive call has already handled
            // the next request.
            return false;
        }
        if (this.loading) {
            AdLogger.logError("AdLoader", "checkLoadAd->isLoadingAd:" + this.loading);
        }
        return !this.loading;
    }

    /**
     * Returns null when there is no placement or the index has passed the end of the list; an
     * exception during the lookup is logged and also gives null.
     */
    public final AdRequest findCurrentRequest() {
        if ((this.placement == null) || this.placement.getAdRequests().size() <= this.requestIndex) {
            return null;
        }
        if (this.requestHolder != null) {
            this.requestHolder.getHeaders();
            throw null;
        } else {
            AdRequest adRequest;
            try {
                adRequest = this.placement.getAdRequests().get(this.requestIndex);
            } catch (Exception e) {
                adRequest = null;
                AdLogger.logError("AdLoader", "getAdRequest error:" + e + ",thread:" + Thread.currentThread().getName());
            }
            return adRequest;
        }
    }

    /**
     * An empty ext or a parse failure yields null, which findFormat treats as having no format
     * override.
     */
    public final ExtInfo parseExtInfo(String ext) {
        ExtInfo extInfo = null;
        if (!TextUtils.isEmpty(ext)) {
            try {
                extInfo = JsonUtils.INSTANCE.fromJson(ext, ExtInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return extInfo;
    }

    /**
     * The chosen format, together with the platform, selects the adapter in checkLoadAd.
     */
    public final String findFormat(AdRequest adRequest, AdPlacement placement) {
        ExtInfo extInfo = parseExtInfo(adRequest.getExt());
        // 优先以ext 里的format 为主
        if (extInfo != null && !TextUtils.isEmpty(extInfo.getFormat())) {
            return extInfo.getFormat();
        }
        return placement.getFormat();
    }

    /**
     * Runs under the instance lock, so it does not interleave with another startLoad or
     * isAdAvailable call. It purges expired cached ads, then only when no load is in flight opens
     * a cycle with a new requestId and startTime. It relies on requestIndex already being 0, which
     * the success, notifyError and intercept paths restore.
     */
    public synchronized void startLoad(ConfigHolder requestLoader) {
        this.isLoaded("load_ad");
        AdLogger.logLong("AdLoader", "loadAd->placement id:" + this.placement.getId());
        if (!this.loading) {
            this.requestId = UUID.randomUUID().toString();
            this.statisticsTracker.onStart();
            AdReporter.reportPullStartBasic(this.placement, this.placemecntTag, this.requestId);
            this.startTime = System.currentTimeMillis();
            this.loadIfReady();
        }
    }

    /**
     * Every retry path returns here after changing requestIndex.
     */
    public final void loadIfReady() {
        if (!this.checkLoadAd()) {
            return;
        }
        this.requestAd();
    }

    /**
     * Ends a cycle as failed: the index is reset so the next startLoad begins at the top of the
     * list, the cycle failure is reported, the callback is told, and any deferred placement update
     * is applied.
     */
    public final void notifyError(int code, String msg) {
        this.requestIndex = 0;
        // After the first call startTime is 0, so a repeated notifyError in the same cycle sends
        // no second failure report or tracker failure.
        if (this.startTime > 0L) {
            AdReporter.reportPullFailureBasic(this.placement, "", code, this.placemecntTag, this.requestId, this.startTime);
            this.statisticsTracker.onFail("code = " + code + "msg = " + msg);
            this.startTime = 0L;
        }

        if (this.callback != null) {
            this.callback.onAdError(code, msg);
        }

        // Loading has ended, so a placement update deferred during it can now take effect.
        if (this.action != null) {
            this.action.run();
            this.action = null;
        }

    }

    /**
     * Sends the current request to the adapter that checkLoadAd just stored, or moves to the next
     * request when the request is skipped, the adapter is missing or building the request throws.
     */
    public final void requestAd() {
        final AdRequest currentRequest = this.findCurrentRequest();
        if (currentRequest == null || TextUtils.isEmpty(currentRequest.getUnitid())) {
            this.notifyError(6, "adRequest or adUnitId is null");
        } else {
            AdLogger.logLong("AdLoader",
                "requestAd->adUnitId:" + currentRequest.getUnitid() + ";currentIndex:" + this.requestIndex);
            // A request skipped by AdRequestHelper is reported with code 9, marks its platform
            // node failed, and counts as a failed step.
            if (AdRequestHelper.isLoadSkipped(currentRequest)) {
                AdLogger.logLong("AdLoader", "skip by too many no fill");
                AdReporter.reportPullFailure(this.placement, currentRequest.getUnitid(), 9, this.placemecntTag,
                    this.requestId, System.currentTimeMillis(), currentRequest);
                AdChainNode child = this.statisticsTracker.getChild(currentRequest.getPlatform());
                if (child != null) {
                    child.onFail("SkipRequestAd");
                }

                // loading must be false before recursing, or checkLoadAd would refuse the next
                // request.
                this.loading = false;
                this.requestIndex++;
                this.loadIfReady();
            } else {
                try {
                    AdRequest2.Builder builder = new AdRequest2.Builder();
                    builder.priority(currentRequest.getCount());
                    builder.unitId(currentRequest.getUnitid());
                    builder.network(currentRequest.getExt());
                    builder.label(this.placemecntTag);
                    builder.loader(this.requestHolder);
                    builder.extra(this.requestId);
                    builder.type(this.placement.getId());
                    if (this.adapter != null) {
                        // Marked in flight before adapter.load, because the listener clears it as
                        // soon as the adapter reports back.
                        this.loading = true;
                        // Each attempt registers a child node under its platform, which the
                        // listener later marks as success or failure.
                        this.statisticsTracker.addChild(currentRequest.getPlatform(),
                            new AdChainNode(this.placement, this.statisticsTracker.getListener()));
                        AdChainNode child = this.statisticsTracker.getChild(currentRequest.getPlatform());
                        if (child != null) {
                            child.onStart();
                        }

                        AdReporter.reportPullStart(this.placement, this.placemecntTag, this.requestId,
                            currentRequest.getUnitid(), currentRequest);
                        AdReporter.reportAdRequestStart(this.placement, this.placemecntTag, this.requestId,
                            currentRequest.getUnitid(), currentRequest, this.adFactory.getProvider().isActive(),
                            this.adFactory.getProvider().getMessage());
                        // Taken just before load, so per-request reports time the adapter alone
                        // while cycle reports use startTime.
                        this.requestTime = System.currentTimeMillis();
                        AdRequest2 request = builder.build();
                        // The listener captures currentRequest, so its reports and records stay
                        // tied to this request even after requestIndex moves on.
                        AdLoadListener loadListener = new AdLoadListener() {
                            @Override
                            public void onAdsLoaded(List<Ad2> adObjectList) {
                                // A null or empty result takes the same path as an adapter error
                                // with code 10, so it also advances the waterfall.
                                if ((adObjectList == null) || adObjectList.isEmpty()) {
                                    this.onAdError(10, "response error");
                                } else {
                                    if (AdLoader2.this.requestTime > 0L) {
                                        AdReporter.reportPullSuccessBasic(AdLoader2.this.placement,
                                            currentRequest.getUnitid(), AdLoader2.this.placemecntTag, AdLoader2.this.requestId, AdLoader2.this.startTime,
                                            adObjectList);
                                        AdReporter.reportPullSuccess(AdLoader2.this.placement, currentRequest.getUnitid(),
                                            AdLoader2.this.placemecntTag, AdLoader2.this.requestId,
                                            AdLoader2.this.requestTime, adObjectList, currentRequest);
                                        AdChainNode childRef =
                                            AdLoader2.this.statisticsTracker.getChild(currentRequest.getPlatform());
                                        if (childRef != null) {
                                            childRef.onSuccess();
                                        }

                                        AdLoader2.this.statisticsTracker.onSuccess();
                                    }

                                    AdRequestHelper.recordRequestBasic(currentRequest, true);
                                    AdLoader2.this.loading = false;
                                    AdLogger.logLong("AdLoader",
                                        "onLoadSuccess->adObjectList:" + adObjectList.toString() + ";size:"
                                            + adObjectList.size() + ";firstObject:"
                                            + adObjectList.get(0).getRawAd());

                                    // Ads are appended in returned order with their own
                                    // timestamps, so getCachedAd hands them out oldest first.
                                    for (Ad2 splashAd : adObjectList) {
                                        AdLoader2.this.adQueue.add(new Pair<>(splashAd, SystemClock.elapsedRealtime()));
                                    }

                                    // Success ends the cycle: the index goes back to 0, the
                                    // callback is told, then any deferred placement update is
                                    // applied.
                                    AdLoader2.this.requestIndex = 0;
                                    if (AdLoader2.this.callback != null) {
                                        AdLoader2.this.callback.onAdLoaded();
                                    }

                                    if (AdLoader2.this.action != null) {
                                        AdLoader2.this.action.run();
                                        AdLoader2.this.action = null;
                                    }
                                }
                            }

                            @Override
                            public void onAdError(int errorCode, String errorMessage) {
                                // Marks this platform's node failed, reports the failure and
                                // records it for this request before moving to the next request.
                                if (AdLoader2.this.requestTime > 0L) {
                                    AdChainNode childRef = AdLoader2.this.statisticsTracker.getChild(currentRequest.getPlatform());
                                    if (childRef != null) {
                                        childRef.onFail("onLoadError");
                                    }
                                    AdReporter.reportPullFailure(AdLoader2.this.placement,
                                        currentRequest.getUnitid(), errorCode, AdLoader2.this.placemecntTag,
                                        AdLoader2.this.requestId, AdLoader2.this.requestTime, currentRequest);
                                }

                                AdRequestHelper.recordRequest(currentRequest, false, errorCode);
                                AdLoader2.this.loading = false;
                                ++AdLoader2.this.requestIndex;
                                AdLogger.logLong("AdLoader",
                                    "onLoadError->errorCode:" + errorCode + ";errorMsg:" + errorMessage
                                        + ";currentIndex:" + AdLoader2.this.requestIndex);
                                // For example, with two requests an error at index 1 raises it to
                                // 2, findCurrentRequest returns null, and notifyError(3) ends the
                                // cycle and resets the index to 0.
                                if (AdLoader2.this.findCurrentRequest() == null) {
                                    AdLoader2.this.notifyError(3, "no ad filled");
                                } else {
                                    AdLogger.logLong("AdLoader", "onLoadError->loadAd again");
                                    AdLoader2.this.loadIfReady();
                                }

                            }

                            @Override
                            public void onAdClicked(Ad2 adObject) {
                                // Null ads are ignored; otherwise the callback's onAdClicked runs
                                // before the click is reported.
                                if (adObject == null) {
                                    return;
                                }
                                unifiedCallbackOnAdReady(adObject);
                                AdReporter.reportClick(adObject, AdLoader2.this.placement.getId(), currentRequest,
                                    AdLoader2.this.placemecntTag);
                                AdLogger.logLong("AdLoader", "onClicked");
                            }

                            private void unifiedCallbackOnAdReady(Ad2 adObject) {
                                if (AdLoader2.this.callback != null) {
                                    AdLoader2.this.callback.onAdClicked(adObject);
                                }

                            }

                            @Override
                            public void onAdReady(Ad2 adObject, boolean isOutSideExposured) {
                                if (adObject == null) {
                                    return;
                                }
                                AdReporter.reportClose(adObject, AdLoader2.this.placement.getId(), currentRequest,
                                    AdLoader2.this.placemecntTag);
                                unifiedCallbackOnAdError(adObject, isOutSideExposured);
                            }

                            @Override
                            public void onAdClosed(Ad2 adObject) {
                                if (adObject == null) {
                                    return;
                                }
                                AdReporter.reportImpression(adObject, AdLoader2.this.placement.getId(), currentRequest,
                                    AdLoader2.this.placemecntTag);
                                AdLogger.logLong("AdLoader", "onImpressed");
                                if (AdLoader2.this.listener != null) {
                                    AdLoader2.this.listener.onAdShown(adObject);
                                }

                            }

                            @Override
                            public void onError(final String placementId) {
                                // Clears loading, resets the index and runs any pending placement
                                // update. startTime stays as it is, and no failure is reported.
                                AdLoader2.this.loading = false;
                                AdLoader2.this.requestIndex = 0;
                                AdLogger.logLong("AdLoader", "onAdRequestIntercept placeId = " + placementId);
                                unifiedCallbackOnAdRequestIntercept(placementId);
                                if (AdLoader2.this.action != null) {
                                    AdLoader2.this.action.run();
                                    AdLoader2.this.action = null;
                                }
                            }

                            private void unifiedCallbackOnAdRequestIntercept(String placementId) {
                                if (AdLoader2.this.callback != null) {
                                    AdLoader2.this.callback.onAdRequestIntercept(placementId);
                                }

                            }

                            private void unifiedCallbackOnAdError(Ad2 adObject, boolean isOutSideExposured) {
                                if (AdLoader2.this.callback != null) {
                                    AdLoader2.this.callback.onAdClosed(adObject, isOutSideExposured);
                                }

                            }
                        };
                        // From here the waterfall goes on only through loadListener's callbacks.
                        this.adapter.load(this.context, request, loadListener);
                    } else {
                        // Code 7 is reported at cycle level with startTime here, unlike the
                        // per-request reports of the listener.
                        AdReporter.reportPullFailureBasic(this.placement, currentRequest.getUnitid(), 7, this.placemecntTag,
                            this.requestId, this.startTime);
                        this.statisticsTracker.onFail("adAdapter=null");
                        ++this.requestIndex;
                        this.loadIfReady();
                    }
                } catch (Exception e) {
                    // Any exception while building or sending counts as a failed step with code 11
                    // plus an ad_exception event, and the next request is tried.
                    AdReporter.reportPullFailureBasic(this.placement, currentRequest.getUnitid(), 11, this.placemecntTag,
                        this.requestId, this.startTime);
                    this.statisticsTracker.onFail("ERROR_CODE_EXCEPTION");
                    EventFactory.create("ad_exception")
                        .put("type", "requestAd")
                        .put("errmsg", e.getMessage())
                        .send(10);
                    this.loading = false;
                    ++this.requestIndex;
                    this.loadIfReady();
                }
            }
        }

    }

    @Override
    public Pair<Ad2, Long> getCachedAd() {
        this.isLoaded("get_ad");
        if (this.adQueue.isEmpty()) {
            return null;
        }
        Pair<Ad2, Long> currentAdObject = this.adQueue.remove(0);
        AdLogger.logLong("AdLoader", "getAd->currentAdObject:" + currentAdObject);
        return currentAdObject;
    }

    @Override
    public void addCallback(AdDeliveryListener adLoaderListener) {
        this.listener = adLoaderListener;
    }


    @Override
    public Ad2 getCurrentAd() {
        this.isLoaded("get_ad");
        if (this.adQueue.isEmpty()) {
            return null;
        }
        Ad2 currentAdObject = this.adQueue.get(0).getFirst();
        AdLogger.logLong("AdLoader", "getAd->currentAdObject:" + currentAdObject);
        return currentAdObject;
    }


    @Override
    public void addListener(AdLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public List<Ad2> getAdList() {
        List<Ad2> adObjects = new ArrayList<>();
        for (Pair<Ad2, Long> adObjectLongPair : this.adQueue) {
            adObjects.add(adObjectLongPair.getFirst());
        }
        return adObjects;
    }

    @Override
    public boolean isLoaded(String removeRawAd) {
        if (AdSettings.getAdPlatform() != null) {
            if (this.isAdAvailable()) {
                List<Pair<Ad2, Long>> expiredAdObjects = new ArrayList<>();
                for (Pair<Ad2, Long> adObjectLongPair : this.adQueue) {
                    if (AdCacheExpiry.isCacheExpired(adObjectLongPair)) {
                        expiredAdObjects.add(adObjectLongPair);

                    }
                }
                // Expired entries are gathered first and removed after the loop, since removing
                // from the list while iterating it would throw ConcurrentModificationException.
                this.adQueue.removeAll(expiredAdObjects);
                boolean isExpired = !expiredAdObjects.isEmpty();
                if (isExpired) {
                    AdReporter.reportCacheTimeout(this.placement.getId(), removeRawAd);
                }
                return isExpired;

            }
        }
        return false;
    }

    @Override
    public void updatePlacement(final AdPlacement adPlacement, final String placementTag) {
        if (this.loading) {
            AdLogger.logLong("AdLoader", "resetPlacementInfo(" + adPlacement.getId() + ")-> isLoading");
            this.action = new Runnable() {
                @Override
                public void run() {
                    AdLogger.logLong("AdLoader", "resetPlacementInfo(" + adPlacement.getId() + ")-> old:"
                        + AdLoader2.this.placemecntTag + ",new:" + placementTag);
                    AdLoader2.this.placement = adPlacement;
                    AdLoader2.this.placemecntTag = placementTag;
                }
            };
        } else {
            AdLogger.logLong("AdLoader",
                "resetPlacementInfo(" + adPlacement.getId() + ")-> old:" + this.placemecntTag + ",new:" + placementTag);
            this.placement = adPlacement;
            this.placemecntTag = placementTag;
        }

    }

    @Override
    public boolean isLoading() {
        return this.loading;
    }

    @Override
    public void loadAd() {
        this.startLoad(null);
    }
}
