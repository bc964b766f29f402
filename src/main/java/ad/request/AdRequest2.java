/*
 * Requests ads for one unit. Builder.build creates the object and calls load at once, which checks
 * the unit id, builds the parameter map and sends it to either the splash URL or the ads-info URL.
 * The shared callback decodes the response and lets handleResponse choose between success, retry
 * and failure. Results go to the AdLoadListener and EventTrack. A splash request that errors, or
 * returns neither ads nor splash material, is resent as a normal request when the config's
 * isCommonReq is 1. Clearing splashRequest before that resend means at most one retry happens.
 */
package ad.request;

import android.content.Context;
import android.text.TextUtils;

import com.torrono.sdk.FlatAdSDK;
import com.torrono.sdk.core.base.log.FLog;
import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.koin.DataModule;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.response.AdResponse;
import com.torrono.sdk.response.Result;
import com.torrono.sdk.response.SplashMate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cache.ad.AdCacheManager2;
import t.n.a.ads.AdLoadListener;
import t.n.a.ads.JsonCallback;
import ad.net.DownloadRequestFactory;
import ad.net.config.RequestConfig;
import ad.net.request.Request;
import ad.net.request.base.RequestBuilder;
import sdk.internal.core.http.response.HttpResponse;
import app.ad.params.RequestParams;
import ad.support.CollectionUtils;
import ad.support.Logger;
import com.torrono.sdk.core.base.util.old.PreferUtil;

/**
 * 广告请求 v2，封装请求构建、参数校验、发送、重试和结果回调
 */
public class AdRequest2 {
    public final Context context;
    public final String adType;
    public final String unitId;
    public final AdLoadListener listener;
    public final Map<String, String> extraParams;

    /**
     * Set by trackStart just before dispatch; every elapsed-time report subtracts it from the
     * current time.
     */
    public long startTime;
    public long elapsedTime;
    /**
     * Built by buildParams and reused as-is when a splash request is retried.
     */
    public Map<String, String> requestParams;
    /**
     * Starts as the builder's splash mode; cleared before a retry, so the resend uses the ads-info
     * URL and cannot retry again.
     */
    public boolean splashRequest;
    /**
     * Holds the first ad of the last successful response; it stays null when only splash material
     * came back.
     */
    public AdContent adContent;

    // 网络请求回调，处理响应解析、重试逻辑和监听通知
    public JsonCallback<AdResponse.AdResponseEncode> callback = new JsonCallback<AdResponse.AdResponseEncode>() {
        // Logs the exception and tracks a fail event timed from trackStart. It then either resends
        // a splash request as a normal one or reports to the listener. When it resends, the
        // listener gets no error for this attempt.
        @Override
        public void onError(HttpResponse<AdResponse.AdResponseEncode> response) {
            super.onError(response);
            Throwable exception = response.getException();
            FLog.INSTANCE.crash(exception, exception.getMessage(), FLog.Level.ERROR);
            Logger.error(response.getException());
            // 计算耗时并上报失败埋点
            elapsedTime = System.currentTimeMillis() - startTime;
            EventTrack.INSTANCE.trackAdPull(
                    "fail", elapsedTime, response.getException().getMessage(),
                    RequestParams.buildAdUnitParams(adType, unitId));
            // 闪屏请求在配置允许下改用普通请求再发一次
            if (splashRequest && DataModule.INSTANCE.getConfig().isCommonReq() == 1) {
                splashRequest = false;
                sendRequest();
            }
            // 向用户回调加载错误
            else if (listener != null) {
                // A code of 200 is reported as 4005 with the exception's message; any other code
                // passes through with the response's own message.
                if (response.getCode() == 200) {
                    listener.onLoadError(4005, response.getException().getMessage());
                } else {
                    listener.onLoadError(response.getCode(), response.getMessage());
                }
            }
        }

        // Wraps the decoded payload in a Result and returns early if handleResponse already
        // retried or failed. Otherwise it tracks success and hands the data to the listener along
        // with the current splashRequest flag.
        @Override
        public void onData(AdResponse.AdResponseEncode encode) {
            try {
                // 解析响应数据为 AdResponse 对象
                Result<AdResponse> result;
                if (encode.data != null){
                    // Status and msg are copied through even when data is null, so handleResponse
                    // can report the server's values on failure.
                    result = new Result<>(AdRequestApi.INSTANCE.parseAdResponse(encode.data), encode.status, encode.msg);
                }else {
                    result = new Result<>(null, encode.status, encode.msg);
                }

                // 处理响应结果，如果已处理（重试/错误）则直接返回
                if (handleResponse(result)) return;

                // 有广告内容时上报首条广告，否则上报空内容
                if (!CollectionUtils.isEmpty(result.data.ads)) {
                    adContent = result.data.ads.get(0);
                    trackSuccess(adContent);
                } else {
                    // A response carrying only splash material still fires a success event, built
                    // from a blank AdContent.
                    trackSuccess(new AdContent());
                }
                if (listener != null) {
                    // The flag is false here when this response answers a retried request.
                    listener.onAdLoaded(result.data, splashRequest);
                }

            } catch (Exception exception) {
                // Any exception in parsing, tracking or the listener's own onAdLoaded ends up as
                // failure 4005.
                FLog.INSTANCE.crash(exception, exception.getMessage(), FLog.Level.ERROR);
                notifyFail(4005, "Ad parse error");
            }
        }
    };

    /**
     * 通过 Builder.build() 创建
     */
    public AdRequest2(Builder builder) {
        // The builder's context is not used; the SDK's application context is taken instead.
        this.unitId = builder.unitId;
        this.context = FlatAdSDK.appContext;
        this.adType = builder.adType;
        this.extraParams = builder.params;
        this.listener = builder.listener;
        this.splashRequest = builder.splashMode;
    }

    /**
     * 构建请求参数
     */
    public final void buildParams() {
        // A fresh map is built on each call. Later puts win, in this order: preview params, then
        // unitid, then extra params, then video_support for native. Extra params can therefore
        // replace unitid or any preview key.
        requestParams = new HashMap<>();

        // 添加基础预览参数
        requestParams.putAll(RequestParams.buildPreviewParams());

        // 添加广告单元 ID
        requestParams.put("unitid", unitId);

        // 添加额外参数
        if (extraParams != null && extraParams.size() > 0) {
            Map<String, String> map = extraParams;
            requestParams.putAll(map);
        }

        // 原生广告支持视频参数
        if (adType.equals("native")) {
            requestParams.put("video_support", "1");
        }
    }

    /**
     * 校验广告单元 ID 是否为空
     *
     * @return true 表示校验失败（ID 为空）
     */
    public final boolean validateUnitId() {
        // A null or empty id fails before any network call. The fail event uses unit id -1 and
        // zero elapsed time, because trackStart has not run.
        if (TextUtils.isEmpty(unitId)) {
            if (listener != null) {
                listener.onLoadError(4001, "Ad unitId is empty");
            }
            elapsedTime = 0L;
            AdContent content = new AdContent();
            content.unitid = "-1";
            EventTrack.INSTANCE.trackAdPull("fail", elapsedTime, "Ad unitId is empty",
                    RequestParams.buildAdEventParams(adType, content, -1));
            return true;
        }
        return false;
    }

    /**
     * 通知加载失败并上报
     */
    public final void notifyFail(int status, String msg) {
        // The listener is told before elapsed time is computed and the fail event is tracked.
        if (listener != null) {
            listener.onLoadError(status, msg);
        }
        elapsedTime = System.currentTimeMillis() - startTime;
        EventTrack.INSTANCE.trackAdPull("fail", elapsedTime, msg,
                RequestParams.buildAdUnitParams(adType, unitId));
    }

    /**
     * 发送网络请求并记录开始时间
     */
    public final void sendRequest() {
        // trackStart must run before dispatch so that startTime is set before any callback
        // computes elapsed time.
        trackStart(requestParams);
        dispatchRequest(requestParams);
    }

    /**
     * 校验响应结果
     *
     * @return true 表示已处理（失败/重试），false 表示需要继续处理成功逻辑
     */
    public final boolean handleResponse(Result<AdResponse> result) {
        // Returns false only when ads exist, or when a splash request got splash material. Every
        // other path notifies failure or retries, and returns true.
        if (result != null) {
            Logger.debug("req :adUnitId = " + unitId + ", suc : msg = " + result.msg + ", status = " + result.status);
            // 有广告数据，继续处理
            if (result.data != null && !CollectionUtils.isEmpty(result.data.ads)) {
                return false;
            }
            // 无广告的闪屏请求：有闪屏物料时继续处理，否则清理物料缓存后重试或失败
            if (result.data != null && splashRequest) {
                if (!CollectionUtils.isEmpty(result.data.splashMate)) {
                    return false;
                } else {
                    // 清理无效的闪屏物料缓存
                    try {
                        // Each stored SplashMate's uniqId is removed from AdCacheManager2. Both
                        // the resource and local preference keys are then overwritten with an
                        // empty JSON array.
                        String res_str = PreferUtil.getString("resource_splash_mate", "");
                        List<SplashMate> res_mate_list = new Gson().fromJson(res_str, new TypeToken<List<SplashMate>>() {
                        }.getType());
                        if (res_mate_list != null) {
                            for (SplashMate mate : res_mate_list) {
                                AdCacheManager2.getInstance().remove(String.valueOf(mate.uniqId));
                                Logger.info("SPLASH_TEST", "respone splash_mate is null ! clean uniq_id : " + mate.uniqId);
                            }
                        }
                        List<SplashMate> new_res_mate_list = new ArrayList<>();
                        String new_json = new Gson().toJson(new_res_mate_list);
                        PreferUtil.putString("resource_splash_mate", new_json);
                        PreferUtil.putString("local_splash_mate", new_json);
                    } catch (Exception e) {
                        // A failure while clearing is only logged; the retry-or-fail decision
                        // below still runs.
                        FLog.INSTANCE.crash(e, e.getMessage(), FLog.Level.ERROR);
                    }
                }
                // 确认需要重试
                if (DataModule.INSTANCE.getConfig().isCommonReq() == 1) {
                    splashRequest = false;
                    sendRequest();
                } else {
                    notifyFail(4002, "No Ads");
                }
            } else {
                // 其他失败情况，通知失败
                notifyFail(result.status, result.msg);
            }
            return true;
        }
        // A null result is treated as parse error 4005.
        notifyFail(4005, "Ad parse error");
        return true;
    }

    /**
     * 启动请求流程：校验 → 构建参数 → 发送
     */
    public void load() {
        // buildParams must run before sendRequest, because trackStart calls toString on
        // requestParams.
        if (validateUnitId()) return;
        buildParams();
        sendRequest();
    }

    /**
     * 根据模式选择不同的请求接口发送
     * 闪屏模式：使用闪屏接口
     * 普通模式：使用广告信息接口
     */
    public final void dispatchRequest(Map<String, String> params) {
        // Splash mode targets the splash URL, with the config's retry count set on
        // DownloadRequestFactory. Normal mode strips splash_meta and targets the ads-info URL, and
        // attaches a RequestConfig only when the ad type is splash.
        if (splashRequest) {
            // 闪屏模式：设置重试次数并附加请求配置
            DownloadRequestFactory.getInstance().setRetryTimes(DataModule.INSTANCE.getConfig().getRetryTimes());
            Logger.info("retry_times : " + DataModule.INSTANCE.getConfig().getRetryTimes());
            Map<String, String> requestParams = AdRequestApi.INSTANCE.buildRequestParams(params);
            RequestBuilder builder = DownloadRequestFactory.newRequest(AdRequestApi.INSTANCE.getSplashUrl());
            builder.params(requestParams);
            Request request = (Request) builder;
            request.config(RequestConfig.getInstance().create());
            request.execute(callback);
        } else {
            // 普通模式：移除闪屏专用参数
            params.remove("splash_meta");
            if (adType.equals("splash")) {
                // 闪屏类型附加请求配置
                Map<String, String> requestParams = AdRequestApi.INSTANCE.buildRequestParams(params);
                RequestBuilder builder = DownloadRequestFactory.newRequest(AdRequestApi.INSTANCE.getAdsInfoUrl());
                builder.params(requestParams);
                Request request = (Request) builder;
                request.config(RequestConfig.getInstance().create());
                request.execute(callback);
            } else {
                // 普通广告类型
                Map<String, String> requestParams = AdRequestApi.INSTANCE.buildRequestParams(params);
                RequestBuilder builder = DownloadRequestFactory.newRequest(AdRequestApi.INSTANCE.getAdsInfoUrl());
                builder.params(requestParams);
                ((Request) builder).execute(callback);
            }
        }
    }

    /**
     * 记录请求开始时间并上报开始事件
     */
    public final void trackStart(Map<String, String> timerString) {
        // The start event carries zero elapsed time; startTime is recorded last, right before the
        // request is dispatched.
        EventTrack.INSTANCE.trackAdPull("start", 0L, "",
                RequestParams.buildAdUnitParams(adType, unitId));
        Logger.debug(timerString.toString());
        startTime = System.currentTimeMillis();
    }

    /**
     * 上报请求成功事件
     */
    public final void trackSuccess(AdContent adContent) {
        // For splash ads, the passed AdContent's format is overwritten with splash before the
        // success event is built from it.
        elapsedTime = System.currentTimeMillis() - startTime;
        if (adType.equals("splash")) {
            adContent.format = "splash";
        }
        EventTrack.INSTANCE.trackAdPull("suc", elapsedTime, "",
                RequestParams.buildAdEventParams(adType, adContent, -1));
    }

    /**
     * 广告请求构建器，使用建造者模式
     */
    public static class Builder {
        /**
         * Stored here, but AdRequest2 reads the SDK application context instead.
         */
        public final Context context;
        public final String unitId;
        public final String adType;

        /**
         * May stay null, in which case buildParams adds no extra parameters.
         */
        public Map<String, String> params;
        public AdLoadListener listener;
        public boolean splashMode;

        public Builder(Context context, String unitId, String adType) {
            this.context = context;
            this.unitId = unitId;
            this.adType = adType;
        }

        public Builder setSplashMode(boolean isSplash) {
            this.splashMode = isSplash;
            return this;
        }

        public Builder setListener(AdLoadListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setParams(Map<String, String> extra) {
            this.params = extra;
            return this;
        }

        /**
         * Loading starts inside build, so setters called afterwards have no effect. For an empty
         * unit id, the listener hears the error before build returns.
         */
        public AdRequest2 build() {
            AdRequest2 request = new AdRequest2(this);
            request.load();
            return request;
        }
    }
}
