/*
 * Keeps the ad placement configuration and hands out loaders built from it. init stores the
 * options, loads the last saved config (or, outside debug, a bundled asset) from
 * SharedPreferences, then waits for the network to fetch a fresh one. A successful fetch is
 * sorted, saved back under the same key and pushed into loaders that getPlacement already
 * returned, which are tracked by placement id. The loading, retryCount and configLoaded fields are
 * shared by requestConfig, its callback and the scheduled runnable; they stop overlapping fetches
 * and bound the retries.
 */
package app.ad.core.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.ad.core.AdSettings;
import app.ad.mediation.AdError2;
import app.ad.mediation.AdLoader2;
import app.ad.mediation.AdManager;
import app.ad.mediation.MediationOptions;
import app.ad.mediator.model.AdSourceFactory;
import app.ad.mediator.request.AdLogger;
import app.ad.mediator.request.AdReporter;
import app.ad.mediator.request.FileUtils2;
import app.ad.mediator.request.NetworkRetry;

import com.dorvirio.feature.ad.mediator.entity.AdPlacement;
import com.dorvirio.feature.ad.mediator.entity.PlacementListEntity;
import com.dorvirio.library.base.entity.BaseRequestEntity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

import app.base.feature.network.client.ApiClient;
import app.core.impl.EventFactory;
import app.base.AppContext;
import app.offline.zip.JsonUtils;

public class AdManagerImpl implements AdManager {

    // 加载中标记
    public boolean loading = false;
    /**
     * Failed attempts in the current fetch cycle. onFailure retries while it is below 2, so a
     * cycle makes at most three requests, and then resets it to 0. requestConfig also uses it to
     * choose between the "start" and "restart" reports.
     */
    public int retryCount = 0;
    public final SharedPreferences prefs;
    /**
     * Holds the last loader getPlacement returned for each placement id, and a later call for the
     * same id replaces it. resetPlacementInfo uses these loaders to push a newly fetched placement
     * into loaders already in use.
     */
    public final androidx.collection.ArrayMap<String, AdLoader2> placements = new androidx.collection.ArrayMap<>();
    /**
     * Current placement list, taken from the cache in loadCachedConfig or from a successful fetch.
     * While it is null, getPlacement returns null for every id.
     */
    public PlacementListEntity config;
    public MediationOptions options;
    /**
     * Set on any successful HTTP response that has a body, even when its status is not 1. Once it
     * is true, the scheduled runnable skips further fetches.
     */
    public boolean configLoaded = false;

    public AdManagerImpl() {
        // AppContext must already hold a context. The same preferences file stores the cached
        // config under ad_config_key.
        prefs = AppContext.getContext().getSharedPreferences("ad_sp", Context.MODE_PRIVATE);
    }

    @Override
    public void init(MediationOptions options) {
        this.options = options;
        AdSettings.applyConfig(options);
        Context context = AppContext.getContext();
        // 读取本地缓存配置
        loadCachedConfig(context);
        // Runs after the cache is read, so getPlacement can serve the saved config while the
        // network fetch is pending or has failed.
        scheduleConfigUpdate();
    }

    /**
     * Synchronized, so concurrent callers don't interleave their writes to the placements map.
     * Returns null when the context, id or options are missing or the id is not in config.
     * findPlacement only finds a placement when config is non-null, so the getVersioncode call
     * below always has a config to read.
     */
    @Override
    public synchronized AdLoader2 getPlacement(Context context, String placementId) {

        if (context == null || TextUtils.isEmpty(placementId) || options == null) {
            return null;
        }

        AdPlacement placement = findPlacement(placementId);
        if (placement == null) {
            return null;
        }

        AdSourceFactory strategy = options.getStrategy();
        String adVer = config.getVersioncode();

        AdLoader2 adLoader;
        // A placement whose parallel count is above 1, e.g. 3, gets a ParallelAdLoader given the
        // config's own placement object. A count of 0 or 1 gets a single loader given a clone of
        // the placement.
        if (placement.getParallelCount() > 1) {
            adLoader = new ParallelAdLoader(placement, strategy, adVer);
        } else {
            adLoader = new app.ad.core.loader.AdLoader2(context, placement.clone(), strategy, adVer);
        }

        placements.put(placementId, adLoader);

        return adLoader;
    }

    /**
     * Scans the list in order and returns the first placement whose non-empty id equals
     * placementId. Null entries and blank ids are skipped, and null is returned when config or its
     * list is missing or empty.
     */
    public final AdPlacement findPlacement(String placementId) {
        AdPlacement result = null;
        if (config != null && config.getAdPlacements() != null && !config.getAdPlacements().isEmpty()) {
            for (int i = 0; i < config.getAdPlacements().size(); i++) {
                AdPlacement each = config.getAdPlacements().get(i);
                if (each != null && !TextUtils.isEmpty(each.getId()) && each.getId().equals(placementId)) {
                    result = each;
                    break;
                }
            }
        }
        return result;
    }

    public final void loadCachedConfig(Context context) {
        // In debug builds the fallback is empty, so with nothing saved no config is loaded.
        // Otherwise the bundled asset is used until a fetch has been saved.
        String defConfig = AdSettings.isDebug() ? "" : readDefaultConfig(context);
        String sharedConfig = prefs.getString("ad_config_key", defConfig);
        if (!TextUtils.isEmpty(sharedConfig)) {
            this.config = JsonUtils.INSTANCE.fromJson(sharedConfig, PlacementListEntity.class);
            // Sorted here as well as after a fetch, so the request order is the same whichever
            // source the config came from.
            sortAdRequests(config);
        }
    }

    public final void logConfigError(int code, String errmsg, int retry, int status) {
        // Nothing is logged while no config exists, because the event carries the config's
        // version. The numeric values are sent as strings.
        if (config == null) {
            return;
        }
        EventFactory.create("ad_mediator_config_error")
                .put("result", "fail")
                .put("cver", config.getVersioncode())
                .put("errmsg", errmsg)
                .put("code", code + "")
                .put("retry", retry + "")
                .put("status", status + "")
                .send(1);

    }

    public final void reportFailure(AdError2 error) {
        if (error != null && config != null) {
            AdReporter.reportConfigUpdate("fail", config.getVersioncode(), error.getCode());
        }
    }

    /**
     * Chooses the test or production endpoint, and a non-empty options url replaces both. It then
     * starts one asynchronous POST unless a fetch is already in flight.
     */
    public final void requestConfig(boolean isTestEnv) {

        AdLogger.logLong("ad-manager", "reqConfig:" + isTestEnv);

        String server = isTestEnv ? "https://api.test.adservice.example/api/adserver/mediation/get/"
                : "https://api.apk.adservice.example/api/adserver/mediation/get/";
        if (this.options != null && !TextUtils.isEmpty(this.options.getUrl())) {
            server = this.options.getUrl();
        }

        // Reported before the loading check, so a call made during a fetch logs this event and
        // then the "loading" event with code 101.
        if (config != null) {
            AdReporter.reportConfigUpdate(retryCount == 0 ? "start" : "restart", config.getVersioncode(), 0);
        }
        // 请求配置文件
        if (loading) {
            // 加载中，返回
            if (config != null) {
                AdReporter.reportConfigUpdate("loading", config.getVersioncode(), 101);
            }
            return;
        }

        // Set before the request is enqueued and cleared in both callbacks, so at most one fetch
        // runs at a time.
        loading = true;

        AdLogger.logLong("ad-manager", "reqConfig, start load");


        HashMap<String, String> body = new HashMap<>();
        body.put("brd", Build.BRAND);

        // The fetch passes its full URL through @Url, which takes the place of this base URL for
        // the request.
        ConfigApi api = new ApiClient("https://api.test.adservice.example/").create(ConfigApi.class);

        api.fetchConfig(server, body).enqueue(new retrofit2.Callback<BaseRequestEntity<PlacementListEntity>>() {
            @Override
            public void onFailure(retrofit2.Call<BaseRequestEntity<PlacementListEntity>> call, Throwable t) {
                loading = false;
                AdLogger.logError("AdManagerImp", "init config failed:" + t.getMessage());
                reportFailure(new AdError2(2, "network error"));
                // retryCount is logged before the increment below, so the first failure reports 0.
                logConfigError(-1, t.getMessage(), retryCount, -1);
                // Trace: failures at retryCount 0 and 1 each schedule another try one second
                // later, through scheduleConfigUpdate, which also waits for the network. The third
                // failure resets the count to 0 and stops retrying.
                if (retryCount < 2) {
                    retryCount++;
                    // retry
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scheduleConfigUpdate();
                        }
                    }, 1000L);
                } else {
                    retryCount = 0;
                }
            }

            @Override
            public void onResponse(retrofit2.Call<BaseRequestEntity<PlacementListEntity>> call, Response<BaseRequestEntity<PlacementListEntity>> response) {

                loading = false;
                // Any HTTP response ends the retry cycle. A bad status or missing data is logged
                // but not retried.
                retryCount = 0;

                if (response.isSuccessful() && response.body() != null) {
                    configLoaded = true;
                }

                // Only status 1 with data replaces the config. The new config is sorted, reported,
                // saved and pushed to existing loaders, and only after that assigned to the field
                // that getPlacement reads.
                if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1 && response.body().getData() != null) {
                    PlacementListEntity config = response.body().getData();
                    sortAdRequests(config);
                    AdReporter.reportConfigUpdate("suc", config.getVersioncode(), 0);
                    saveConfig(config);

                    AdManagerImpl.this.config = config;

                    AdLogger.logLong("AdManagerImp", "init config success:" + JsonUtils.INSTANCE.toJson(AdManagerImpl.this.config));
                } else {
                    AdLogger.logError("AdManagerImp", "init config onResponse failed:");
                    reportFailure(new AdError2(4, "response error"));
                    // The status is logged as -1 when there is no body.
                    logConfigError(response.code(), response.message(), retryCount, response.body() == null ? -1 : response.body().getStatus());
                }
            }
        });
    }

    public final String readDefaultConfig(Context context) {
        return FileUtils2.readAsset(context, "ad_mediation_default_config");
    }

    /**
     * apply() writes asynchronously, and the new config is then passed on to loaders already
     * handed out.
     */
    public final void saveConfig(PlacementListEntity placementList) {
        if (placementList == null || prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ad_config_key", JsonUtils.INSTANCE.toJson(placementList));
        editor.apply();
        resetPlacementInfo(placementList);
    }

    /**
     * Only ids with a tracked loader are updated, each getting the new placement and the list's
     * version. Loaders whose id is absent from the new list keep their current placement.
     */
    private void resetPlacementInfo(PlacementListEntity placementList) {
        if (placements.isEmpty() || placementList.getAdPlacements() == null) {
            return;
        }

        for (AdPlacement newPlacement : placementList.getAdPlacements()) {
            AdLoader2 loader = placements.get(newPlacement.getId());
            if (loader != null) {
                AdLogger.logLong("ad-manager", "resetPlacementInfo: " + newPlacement.getId());
                loader.updatePlacement(newPlacement, placementList.getVersioncode());
            }
        }
    }

    /**
     * Sorts each placement's request list in place by the natural ordering of its elements. A null
     * or empty placement list is left alone, and null placements are skipped.
     */
    public final void sortAdRequests(PlacementListEntity placementList) {
        if (placementList != null && placementList.getAdPlacements() != null && !placementList.getAdPlacements().isEmpty()) {
            List<AdPlacement> adPlacementList = placementList.getAdPlacements();
            for (int i = 0; i < adPlacementList.size(); i++) {
                AdPlacement adPlacement = adPlacementList.get(i);
                if (adPlacement != null) {
                    Collections.sort(adPlacement.getAdRequests());
                }
            }
        }
    }

    /**
     * 调度任务
     */
    public void scheduleConfigUpdate() {

        AdLogger.logLong("ad-manager", "update-config");

        // The runnable runs once the network is connected, and it does nothing after a successful
        // response has been received.
        NetworkRetry.runWhenNetworkConnected(AppContext.getContext(), new Runnable() {
            @Override
            public void run() {
                AdLogger.logLong("ad-manager", "onNetworkConnected");
                if (configLoaded) {
                    return;
                }
                // With no options, or with preload set, the request goes to the test endpoint.
                boolean isTestEnv = options == null || options.isPreload();
                requestConfig(isTestEnv);
            }
        });
    }

}
