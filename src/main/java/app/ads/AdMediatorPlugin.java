/*
 * Bridges a Flutter method channel named "ad_mediator" to the native ad stack. Dart calls are
 * dispatched in onMethodCall to the AdManager singleton, ConsentManager, UserShowPolicy,
 * AdActivityTracker and SplashTimer, and each branch answers through its MethodChannel.Result. In
 * the other direction, AdManager ad events and intercept changes are pushed to Dart with
 * channel.invokeMethod as "onAdAction", "saveAdControl" and "onTcfComplete" calls. Engine
 * attachment has to happen first, because it creates the channel, stores the application context
 * and registers this object with AdManager. Activity attachment then supplies the Activity used by
 * the show and consent-form calls.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import app.common.log.Logger;
import app.ad.core.loader.TimeSourceRegistry;
import app.ad.mediator.provider.Ad2;
import app.ad.result.ShowAdResult;
import app.ads.policy.UserShowPolicy;
import app.consent.tcf.ConsentManager;
import ad.splash.SplashTimer;

import ad.analytics.AdEventTracker;
import ad.analytics.AdPlatformResolver;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;

import com.google.android.ump.FormError;

/**
 * One object serves as engine plugin, channel call handler, activity-aware component, AdManager
 * event listener and intercept listener, so all five roles share the fields below.
 */
public final class AdMediatorPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, AdEventListener, AdManager.InterceptListener {
    /**
     * Application context from the engine binding, cleared on engine detach. showInterstitialAd,
     * showInterstitialAdWithResult and preloadAd check it before doing anything and reply early
     * when it is null.
     */
    public Context context;
    /**
     * Host Activity, or null outside activity attachment. The show branches prefer it over
     * context, and the two consent-form branches reply false when it is null.
     */
    public Activity activity;
    /**
     * Created on engine attach and used by every outgoing event. Each event method wraps
     * invokeMethod in a catch-all, so any exception there, including a null channel, is only
     * printed.
     */
    public MethodChannel channel;
    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        context = flutterPluginBinding.getApplicationContext();
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "ad_mediator");
        channel.setMethodCallHandler(this);
        // Lets Dart embed native ad views by using the view type "platform_ad_view".
        NativeAdViewFactory nativeAdViewFactory = new NativeAdViewFactory(flutterPluginBinding.getBinaryMessenger());
        flutterPluginBinding.getPlatformViewRegistry().registerViewFactory("platform_ad_view", nativeAdViewFactory);
        // Registers the plugin with the AdManager singleton twice: as event listener, which feeds
        // the onAd* callbacks, and as intercept listener, which feeds onInterceptStatus.
        AdManager.Companion.getInstance().setAppContext(flutterPluginBinding.getApplicationContext());
        AdManager.Companion.getInstance().addListener(this);
        AdManager.Companion.getInstance().setInterceptListener(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Only the intercept listener is cleared here. The event listener registration is removed
        // in the activity-detach callbacks instead.
        channel.setMethodCallHandler(null);
        context = null;
        AdManager.Companion.getInstance().setInterceptListener(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Arguments are read only when Dart sends a map. Any other payload becomes null, and each
        // branch that reads arguments then replies success(null) and returns.
        Map<String, Object> arguments = call.arguments instanceof Map ? (Map<String, Object>) call.arguments : null;
        // Uptime is captured so the log after the switch can report how long the call took.
        // Branches that return early skip that log line.
        long startTime = SystemClock.uptimeMillis();
        if (call.method == null) {
            result.notImplemented();
        } else {
            switch (call.method) {
                case "initialize":
                    if (arguments == null) {
                        result.success(null);
                        return;
                    }

                    // A missing or non-String configUrl becomes "". The reply is true as soon as
                    // initSdk returns and does not depend on anything it reports.
                    String configUrl = arguments.get("configUrl") instanceof String ? (String) arguments.get("configUrl") : "";
                    Boolean isDebug = arguments.get("isDebug") instanceof Boolean ? (Boolean) arguments.get("isDebug") : null;

                    AdManager.Companion.getInstance().initSdk(configUrl);
                    result.success(true);
                    break;
                case "updateRandomReport":
                    if (arguments == null) {
                        result.success(null);
                        return;
                    }

                    // A missing or non-Boolean randomReport counts as true, and the value is
                    // passed on as the GDPR consent flag.
                    boolean randomReport = arguments.get("randomReport") instanceof Boolean ? (Boolean) arguments.get("randomReport") : true;
                    AdManager.Companion.getInstance().setGdprConsent(randomReport);
                    result.success(null);
                    break;
                case "canShowTcfPrivacyOptionsForm":
                    boolean isFormAvailable = ConsentManager.INSTANCE.isFormAvailable();
                    result.success(isFormAvailable);
                    break;
                case "requestTcf":
                    if (activity == null) {
                        result.success(false);
                    } else {
                        // Reports the start event before the form loads. No reply is sent here;
                        // handleTcfRequestResult answers this same Result once the form callback
                        // runs.
                        ConsentManager.INSTANCE.reportAct("tcf_req_start",null, null, null, null, null, null);
                        ConsentManager.INSTANCE.loadConsentForm(activity, (result1)->handleTcfRequestResult(AdMediatorPlugin.this, result, result1));
                    }
                    break;
                case "tcf_consent":
                    // Reads stored TCF consent with false as the second argument. The form
                    // callbacks call the same method with true after a successful form.
                    boolean tcfConsent = ConsentManager.INSTANCE.readTcfConsent(context, false);
                    result.success(tcfConsent);
                    break;
                case "showTcfPrivacyOptionsForm":
                    if (activity == null) {
                        result.success(false);
                    } else {
                        // Same deferred-reply pattern as requestTcf, but
                        // handlePrivacyOptionsResult answers the Result.
                        ConsentManager.INSTANCE.reportAct("tcf_show_pri_start",null, null, null, null, null, null);
                        ConsentManager.INSTANCE.showConsentForm(activity, (result1)->handlePrivacyOptionsResult(result, AdMediatorPlugin.this, result1));
                    }
                    break;
                case "isSupportTcf":
                    boolean isSupportTcf = ConsentManager.INSTANCE.isTcfSupported();
                    result.success(isSupportTcf);
                    break;
                case "resetTcf":
                    // Always replies true, whatever applyLevelAfterLoad does.
                    ConsentManager.INSTANCE.applyLevelAfterLoad();
                    result.success(true);
                    break;

                case "initAdController": {
                    if (arguments == null) {
                        result.success(null);
                        return;
                    }

                    // Defaults are "" for placementId, 1 for preloadSize and false for
                    // autoPreload. A preloadSize too large for 32 bits arrives from Flutter's
                    // standard codec as a Long and also falls back to 1. For example, a map
                    // holding only placementId "x" creates placement x with preload size 1 and no
                    // auto preload.
                    String placementId = arguments.get("placementId") instanceof String ? (String) arguments.get("placementId") : "";
                    int preloadSize = arguments.get("preloadSize") instanceof Integer ? (Integer) arguments.get("preloadSize") : 1;
                    boolean autoPreload = arguments.get("autoPreload") instanceof Boolean ? (Boolean) arguments.get("autoPreload") : false;

                    AdManager.Companion.getInstance().createPlacement(placementId, preloadSize, autoPreload);
                    result.success(true);
                    break;
                }
                case "showOpenAdWithResult":
                    if (arguments == null) {
                        result.success(null);
                        return;
                    }
                    // Shows an open ad with the current activity, which may be null, and tracks
                    // the outcome under the same id. The reply is an ordered map of success,
                    // reason, id, platform and orgPlatform. Null id and platform fields become "",
                    // while reason is passed through unchanged.
                    String adIdS = arguments.get("placementId") instanceof String ? (String) arguments.get("placementId") : "";
                    ShowAdResult showAdRet = AdManager.Companion.getInstance().showOpenAd(adIdS, activity);
                    if (showAdRet.isSuccess()) {
                        AdEventTracker.INSTANCE.trackInterstitialShow(adIdS, "succ", null, null, null, null);
                    } else {
                        AdEventTracker.INSTANCE.trackInterstitialShow(adIdS, "fail", showAdRet.getReason(), null, null, null);
                    }
                    Map<String, Object> showAdMap = new LinkedHashMap<>();
                    showAdMap.put("success", showAdRet.isSuccess());
                    showAdMap.put("reason", showAdRet.getReason());
                    showAdMap.put("id", showAdRet.getId() == null ? "" : showAdRet.getId());
                    showAdMap.put("platform", showAdRet.getPlatform() == null ? "" : showAdRet.getPlatform());
                    showAdMap.put("orgPlatform", showAdRet.getOrgPlatform() == null? "" : showAdRet.getOrgPlatform());
                    result.success(showAdMap);
                    break;
                case "isUserAllowedShow":
                    // Replies with the policy's answer and needs no arguments.
                    result.success(UserShowPolicy.INSTANCE.isUserAllowedShow());
                    break;

                case "showOpenAd":
                    if (arguments == null) {
                        result.success(null);
                        return;
                    }

                    String adId = arguments.get("placementId") instanceof String ? (String) arguments.get("placementId") : "";

                    // Pair-based variant of showOpenAdWithResult. The failure reason in the second
                    // element is used only for tracking, and Dart receives just the boolean.
                    Pair<Boolean, String> showRet = AdManager.Companion.getInstance().showOpenAdResult(adId, activity);
                    if (showRet.getFirst()) {
                        AdEventTracker.INSTANCE.trackInterstitialShow(adId, "succ", null, null, null, null);
                    } else {
                        AdEventTracker.INSTANCE.trackInterstitialShow(adId, "fail", showRet.getSecond(), null, null, null);
                    }
                    result.success(showRet.getFirst());
                    break;
                case "isOpenAdShowing":
                    // Answers from AdActivityTracker rather than AdManager, so it reflects what
                    // that tracker records as an ad on screen.
                    boolean isAdShowing = AdActivityTracker.instance.isAdShowing();
                    result.success(isAdShowing);
                    break;
                case "hasPreloadedAd":
                    if (arguments == null) {
                        result.success(null);
                        return;
                    }

                    String placementId1 = arguments.get("placementId") instanceof String ? (String) arguments.get("placementId") : "";
                    // report defaults to false and is passed to isAvailable together with the id.
                    boolean report = arguments.get("report") instanceof Boolean ? (Boolean) arguments.get("report") : false;

                    boolean isAvailable = AdManager.Companion.getInstance().isAvailable(placementId1, report);
                    result.success(isAvailable);
                    break;
                case "getBackupPlacementId":
                    if (arguments == null) {
                        result.success(null);
                        return;
                    }

                    // A missing or unknown adFormat matches no case and the reply is null.
                    // "nativeBanner" is answered by findNativeAvailable, while every other format
                    // uses its own find…Placement method.
                    String adFormat = arguments.get("adFormat") instanceof String ? (String) arguments.get("adFormat") : "";
                    String backupAdId = null;
                    switch (adFormat) {
                        case "interstitial":
                            backupAdId = AdManager.Companion.getInstance().findInterstitialPlacement();
                            break;
                        case "rewardInterstitial":
                            backupAdId = AdManager.Companion.getInstance().findRewardInterstitialPlacement();
                            break;
                        case "reward":
                            backupAdId = AdManager.Companion.getInstance().findRewardPlacement();
                            break;
                        case "banner":
                            backupAdId = AdManager.Companion.getInstance().findBannerPlacement();
                            break;
                        case "native":
                            backupAdId = AdManager.Companion.getInstance().findNativePlacement();
                            break;
                        case "nativeBanner":
                            backupAdId = AdManager.Companion.getInstance().findNativeAvailable();
                            break;
                    }
                    result.success(backupAdId);
                    break;

                case "prepareAd":
                    if (arguments == null) {
                        result.success(null);
                        return;
                    }

                    String cachePlacementId = arguments.get("placementId") instanceof String ? (String) arguments.get("placementId") : "";
                   // Replies with AdManager.isCached for the id; this branch starts no load.
                   boolean cached = AdManager.Companion.getInstance().isCached(cachePlacementId);
                   result.success(cached);
                    break;
                case "isLoadingAd":
                    if (arguments == null) {
                        result.success(null);
                        return;
                    }

                    String loadPlacementId = arguments.get("placementId") instanceof String ? (String) arguments.get("placementId") : "";
                    // Replies with AdManager.isReady for the id.
                    boolean ready = AdManager.Companion.getInstance().isReady(loadPlacementId);
                    result.success(ready);
                    break;
                case "setIsPlayingAudio":
                    if (arguments == null) {
                        result.success(null);
                        return;
                    }

                    // A missing flag counts as false and is passed to AdManager as the
                    // audio-playing state.
                    boolean isPlayingAudio = arguments.get("isPlayingAudio") instanceof Boolean ? (Boolean) arguments.get("isPlayingAudio") : false;
                    AdManager.Companion.getInstance().setAudioPlaying(isPlayingAudio);
                    result.success(null);
                    break;
                case "showInterstitialAd":
                    // The context check comes before the argument check. With no engine the reply
                    // is false, while a missing argument map gives null.
                    if (context == null) {
                        result.success(false);
                        return;
                    }

                    if (arguments == null) {
                        result.success(null);
                        return;
                    }

                    // Both ids default to "". reportPlacementId falls back to placementId when it
                    // is missing or not a String. For example, {placementId: "a"} shows and tracks
                    // "a", while adding reportPlacementId "b" shows "a" but tracks "b".
                    String placementId = arguments.get("placementId") instanceof String ? (String) arguments.get("placementId") != null ? (String) arguments.get("placementId") : "" : "";
                    String reportPlacementId = arguments.get("reportPlacementId") instanceof String ? (String) arguments.get("reportPlacementId") != null ? (String) arguments.get("reportPlacementId") : placementId : placementId;
                    // Uses the Activity when one is attached, otherwise the application context.
                    Context show_act = activity != null ? activity : context;
                    // The show attempt in this branch goes through loadPlacement. Its Pair holds
                    // the outcome and a failure reason, and only the outcome reaches Dart.
                    Pair<Boolean, String> loadRet = AdManager.Companion.getInstance().loadPlacement(placementId, show_act);
                    if (loadRet.getFirst()) {
                        AdEventTracker.INSTANCE.trackInterstitialShow(reportPlacementId, "succ", null, null, null, null);
                    } else {
                        AdEventTracker.INSTANCE.trackInterstitialShow(reportPlacementId, "fail", loadRet.getSecond(), null, null, null);
                    }
                    result.success(loadRet.getFirst());
                    break;
                case "showInterstitialAdWithResult":
                    // Unlike showInterstitialAd, a missing context replies null here rather than
                    // false.
                    if (context == null) {
                        result.success(null);
                        return;
                    }

                    if (arguments == null) {
                        result.success(null);
                        return;
                    }

                    String interstitialId = arguments.get("placementId") instanceof String ? (String) arguments.get("placementId")  : "";
                    String internalInterstitialId = arguments.get("reportPlacementId") instanceof String ? (String) arguments.get("reportPlacementId") != null ? (String) arguments.get("reportPlacementId") : interstitialId : interstitialId;
                    Context ctx = activity != null ? activity : context;
                    // The outcome is tracked under the report id, but the reply map below carries
                    // the ShowAdResult fields. It uses the same layout and "" substitutions as
                    // showOpenAdWithResult.
                    ShowAdResult interstitialRet = AdManager.Companion.getInstance().showInterstitial(interstitialId, ctx);
                    if (interstitialRet.isSuccess()) {
                        AdEventTracker.INSTANCE.trackInterstitialShow(internalInterstitialId, "succ", null, null, null, null);
                    } else {
                        AdEventTracker.INSTANCE.trackInterstitialShow(internalInterstitialId, "fail", interstitialRet.getReason(), null, null, null);
                    }

                    Map<String, Object> resultMap = new LinkedHashMap<>();
                    resultMap.put("success", interstitialRet.isSuccess());
                    resultMap.put("reason", interstitialRet.getReason());
                    resultMap.put("id", interstitialRet.getId() == null ? "" : interstitialRet.getId());
                    resultMap.put("platform", interstitialRet.getPlatform() == null ? "" : interstitialRet.getPlatform());
                    resultMap.put("orgPlatform", interstitialRet.getOrgPlatform() == null? "" : interstitialRet.getOrgPlatform());
                    result.success(resultMap);
                    break;

                case "preloadAd":
                    if (arguments == null || context == null) {
                        result.success(null);
                        return;
                    }
                    // from stays null when it is absent. handleBackAppPreload runs before loadAd,
                    // so the "back_app_interstitial" time source is registered before that load is
                    // requested. The reply is the String returned by loadAd.
                    String preloadId = arguments.get("placementId") instanceof String ? (String) arguments.get("placementId") != null ? (String) arguments.get("placementId") : "" : "";
                    String from = arguments.get("from") instanceof String ? (String) arguments.get("from") : null;
                    handleBackAppPreload(preloadId, from);
                    String preloadAdRet = AdManager.Companion.getInstance().loadAd(preloadId, null, from, true);
                    result.success(preloadAdRet);
                    break;
                case "showRewardAd":
                    if (arguments == null) {
                        result.success(null);
                        return;
                    }

                    String rewardAdId = arguments.get("placementId") instanceof String ? (String) arguments.get("placementId") : "";
                    // This branch sends no reply itself; the Result object is handed to
                    // showRewardAd along with the current activity.
                    AdManager.Companion.getInstance().showRewardAd(rewardAdId, activity, result);
                    break;

                case "notifySplashStatus":
                    if (arguments == null) {
                        result.success(null);
                        return;
                    }

                    // status defaults to "" and delay to 0. The reply is true even when the status
                    // matches neither "show" nor "hide".
                    String status = arguments.get("status") instanceof String ? (String) arguments.get("status") : "";
                    int delay = arguments.get("delay") instanceof Integer ? (Integer) arguments.get("delay") : 0;
                    handleSplashStatus(status, delay);
                    result.success(true);
                    break;

                case "setClickCountToClose":
                    if (arguments == null) {
                        result.success(null);
                        return;
                    }

                    // A missing count becomes 0 and is passed to AdManager.setInterceptLimit.
                    int clickCountToClose = arguments.get("clickCountToClose") instanceof Integer ? (Integer) arguments.get("clickCountToClose") : 0;
                    AdManager.Companion.getInstance().setInterceptLimit(clickCountToClose);
                    result.success(null);
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        }
        // Runs only for branches that break, so the log shows method name and elapsed uptime
        // milliseconds. A null method logs as "null".
        Logger.log("AndroidAdMediatorPlugin", call.method + ", cost=" + (SystemClock.uptimeMillis() - startTime));
    }

    @Override
    public void onAdImpression(String placementId, Ad2 ad) {
        // This callback drops events with a null ad or placement id, which the other event
        // callbacks do not do. It sends act "admob_imp" with the ad's format and getDescription2
        // value.
        if (ad == null) {
            return;
        }
        if (placementId == null) {
            return;
        }
        try {
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("act", "admob_imp");
            arguments.put("placeid", placementId);
            arguments.put("format", ad.getFormat());
            arguments.put("origin_platform", ad.getDescription2());
            channel.invokeMethod("onAdAction", arguments);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClosed(String placementId) {
        // Forwards placementId even when it is null. A failed invokeMethod is only printed, so
        // Dart may silently miss the close event.
        try {
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("act", "close");
            arguments.put("placeid", placementId);
            channel.invokeMethod("onAdAction", arguments);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAdClicked(String placementId, String platform) {
        // The platform parameter is not included in the click event sent to Dart.
        try {
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("act", "click");
            arguments.put("placeid", placementId);
            channel.invokeMethod("onAdAction", arguments);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(String placementId) {
        // Sends act "loaded" with only the placement id.
        try {
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("act", "loaded");
            arguments.put("placeid", placementId);
            channel.invokeMethod("onAdAction", arguments);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAdShown(String placementId, String platform, Ad2 ad) {
        // is_admob carries AdPlatformResolver.isExcludedAd for the shown ad, next to the platform
        // string AdManager supplied.
        try {
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("act", "imp");
            arguments.put("placeid", placementId);
            arguments.put("platform", platform);
            arguments.put("is_admob", AdPlatformResolver.INSTANCE.isExcludedAd(ad));
            channel.invokeMethod("onAdAction", arguments);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handleBackAppPreload(String placementId, String from) {
        // Only the placement id "back_app_interstitial" gets a BackAppInterstitialCallback
        // registered in TimeSourceRegistry under that id; every other id does nothing here.
        if ("back_app_interstitial".equals(placementId)) {
            TimeSourceRegistry.instance.register(placementId, new BackAppInterstitialCallback());
        }
    }
    public final void handleSplashStatus(String status, int delay) {
        // "show" starts SplashTimer with the given delay, so ("show", 3000) calls start(3000).
        // "hide" resets the timer, and any other status changes nothing.
        boolean showed = "show".equals(status);
        if (showed) {
            SplashTimer.INSTANCE.start(delay);
        }
        boolean hidded = "hide".equals(status);
        if (hidded) {
            SplashTimer.INSTANCE.reset();
        }
    }


    public static final void handleTcfRequestResult(AdMediatorPlugin plugin, MethodChannel.Result result, FormError error) {
        // Refreshes the consent level first, because needsConsent below reads state that this
        // update may change.
        ConsentManager.INSTANCE.updateCurrentLevel();
        boolean success = error == null;
        if (success) {
            // Rereads stored consent with true only when the form finished without an error.
            ConsentManager.INSTANCE.readTcfConsent(plugin.context, true);
        }
        // Intercepted ads are reloaded after success, or after a failure when consent is still
        // needed. The count is read before the reload, so the report shows how many ads were held
        // at that moment.
        boolean needRequest = (success || ConsentManager.INSTANCE.needsConsent());
        int interceptedAdCnt = AdManager.Companion.getInstance().getInterceptedCount();
        if (needRequest) {
            AdManager.Companion.getInstance().reloadInterceptedAds();
        }
        String errorMsg = error != null ? error.getMessage() : null;
        // Error messages are capped at 149 characters for reporting
        if (errorMsg != null && errorMsg.length() >= 150) {
            // For example, a 150-character message is cut to its first 149 characters, while a
            // 149-character message is kept whole.
            errorMsg = errorMsg.substring(0, 149);
        }
        // Arguments are the event name, the error code or null, the capped message, the
        // intercepted count and the reload decision, with the last two left null.
        ConsentManager.INSTANCE.reportAct(success ? "tcf_req_suc" : "tcf_req_error",error != null ? error.getErrorCode() : null, errorMsg, interceptedAdCnt, needRequest, null, null);
        // The pending requestTcf call is answered first. Dart is then told separately through
        // onTcfComplete, so listeners other than the original caller also learn the outcome.
        result.success(success);
        plugin.notifyTcfComplete(success);
    }

    /**
     * Replies before reporting, and applies the same 149-character cap as the request path. This
     * path neither reloads intercepted ads nor sends onTcfComplete.
     */
    public static final void handlePrivacyOptionsResult(MethodChannel.Result result, AdMediatorPlugin plugin, FormError error) {
        boolean success = error == null;
        result.success(success);
        String errorMsg = error != null ? error.getMessage() : null;
        if (errorMsg != null && errorMsg.length() >= 150) {
            errorMsg = errorMsg.substring(0, 149);
        }
        ConsentManager.INSTANCE.reportAct(success ? "tcf_show_pri_suc" : "tcf_show_pri_error",error == null ? null : error.getErrorCode(), errorMsg, null, null, null, null);
        if (!success) {
            // Logs the form error locally in addition to the reportAct event; on success the
            // stored consent is reread with true.
            Log.d("tcf_tag", "showPrivacyOptionsForm formError, " + (error != null ? error.getMessage() : null));
        } else {
            ConsentManager.INSTANCE.readTcfConsent(plugin.context, true);
        }
    }

    /**
     * Sends "onTcfComplete" with a single success flag. Failures from the channel are printed, and
     * the caller never sees them.
     */
    public final void notifyTcfComplete(boolean success) {
        try {
            Map<String, Object> event = new HashMap<>();
            event.put("success", success);
            channel.invokeMethod("onTcfComplete", event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // Hands the new Activity to AdManager. The event listener is not added here, because
        // onAttachedToEngine already registered it.
        activity = binding.getActivity();
        AdManager.Companion.getInstance().setActivity(activity);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Clears the Activity and stops AdManager events reaching this plugin until
        // onReattachedToActivityForConfigChanges registers the listener again.
        activity = null;
        AdManager.Companion.getInstance().detachListener(this);
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // Gives AdManager the recreated activity after a configuration change and registers the
        // event listener again.
        activity = binding.getActivity();
        AdManager.Companion.getInstance().setActivity(activity);
        AdManager.Companion.getInstance().addListener(this);
    }

    @Override
    public void onDetachedFromActivity() {
        // Final activity detach does the same as a configuration-change detach: the Activity is
        // cleared and the event listener removed.
        activity = null;
        AdManager.Companion.getInstance().detachListener(this);
    }

    @Override
    public void onInterceptStatus(String placementId, boolean masterControl) {
        try {
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("placeid", placementId);
            arguments.put("masterControl", masterControl);
            channel.invokeMethod("saveAdControl", arguments);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
