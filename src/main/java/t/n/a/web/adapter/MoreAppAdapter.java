/*
 * Shows ad contents as clickable icons in a RecyclerView. On each bind it posts a Glide icon load
 * and sets a click handler. When impression trackers exist, it also reports them through AdAction
 * and logs an impression, and this happens again on every rebind. A click within 2000 ms of the
 * adapter's last accepted click is skipped. Otherwise the content becomes a FlatAdModel passed to
 * the ad click handler. The handler's listener logs the click, logs each link outcome (deeplink,
 * market, browser or apk), and reports click trackers on finish.
 */
package t.n.a.web.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.sdk.core.base.log.FLog;
import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.model.FlatAdModel;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.core.domain.ad.AdAction;

import java.util.List;
import java.util.Map;

import app.ads.sdk.LayoutIds;
import app.ads.sdk.ViewIds;
import app.ad.click.AdClicker;
import app.ad.manager.AdManager;
import app.util2.StringUtil2;
import app.ad.params.RequestParams;
import ad.support.CollectionUtils;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.MoreAppViewHolder> {

    public final Context context;
    public final List<AdContent> contents;
    /**
     * Time of the last accepted click in milliseconds, shared by every row. 0 means no click has
     * been accepted yet.
     */
    public Long lastClickTime = 0L;


    public MoreAppAdapter(String reqId, Context context, List<AdContent> apps) {
        this.context = context;
        this.contents = apps;
    }

    @NonNull
    @Override
    public MoreAppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's. attachToRoot is false
        // because RecyclerView attaches the row.
        View imageView = LayoutInflater.from(context)
                .inflate(LayoutIds.moreAppItem, parent, false);
        MoreAppViewHolder holder = new MoreAppViewHolder(imageView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MoreAppViewHolder holder, int position) {
        // Requires position to be below contents.size().
        AdContent content = contents.get(position);
        if (content.icon != null) {
            // icon
            holder.icon.post(() -> loadIcon(content, holder));
        }
        // 点击事件
        holder.icon.setOnClickListener((v2) -> {
            // Each bind replaces the listener, so the click always refers to the content bound
            // most recently.
            onItemClick(content, v2);
        });

        // 上报
        if (!CollectionUtils.isEmpty(content.impTrackers)) {
            // Both calls pass the icon view's id as the numeric id, which goes through parseInt in
            // createTrackParams.
            AdAction adAction = AdManager.INSTANCE.getAdAction();
            adAction.runReportImpTrackers(content.reqId, content.unitid, content.impTrackers,
                    createTrackParams(String.valueOf(holder.icon.getId()), "more_app", content));
            EventTrack.INSTANCE.trackImp("image", createTrackParams(String.valueOf(holder.icon.getId()), "more_app", content));
        }
    }

    private void loadIcon(AdContent model, MoreAppViewHolder holder) {
        // Requests ARGB_8888 decoding through Glide's GIF option, which affects animated icons.
        com.bumptech.glide.Glide.with(context)
                .load(model.icon.url)
                .set(com.bumptech.glide.load.resource.gif.GifOptions.DECODE_FORMAT, com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888)
                .into(holder.icon);
    }


    private void onItemClick(AdContent content, View view) {
        Long clickTime = System.currentTimeMillis();
        // For example, with lastClickTime 10000, a click at 11500 is only 1500 ms later and is
        // skipped, leaving lastClickTime at 10000. A click at 12100 passes. The 0 check always
        // lets the first click through.
        if (lastClickTime != 0L && (clickTime - lastClickTime) < 2000) {
            FLog.INSTANCE.adClicker("广告重复点击, 跳过执行");
            return;
        }
        lastClickTime = clickTime;
        // The model also supplies the click trackers and unit id that onFinish reads.
        final FlatAdModel flatAdModel = FlatAdModel.Companion.formAdContent(content);
        AdManager.INSTANCE.getHandler().onClick("more_app",
                flatAdModel, false, new AdClicker.AdClickListener() {
                    @Override
                    public void onStart() {
                        // isClickThrough is false here, so resolveLinkType never returns
                        // landing_page on this path.
                        String value = resolveLinkType(content, false);
                        // -1 is passed as the id, whereas bind-time tracking uses the icon view's
                        // id.
                        Map<String, String> params = RequestParams.buildAdEventParams("more_app", content, -1);
                        EventTrack.INSTANCE.trackClick("image", value, params);
                    }

                    public void onPreCheck() {

                    }

                    public void onPreload() {

                    }

                    public void onLoading() {

                    }

                    @Override
                    public void onReady() {

                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onRetry() {

                    }

                    public void onFallback(@NonNull String reason) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onProgress(@NonNull String percent) {

                    }

                    @Override
                    public void onWarning(@NonNull String event) {

                    }

                    public void onError(@NonNull String reason) {

                    }

                    public void onAbort() {

                    }

                    public void onRelease() {

                    }

                    @Override
                    public void onOpenApp() {
                        // A deeplink app launch is logged as an outside success with no reason.
                        String adType = "deeplink";
                        Map<String, String> params = RequestParams.buildAdEventParams("more_app", content, -1);
                        EventTrack.INSTANCE.trackAdClickResult("suc", adType, null, "outside", params);
                    }

                    public void onDeepLinkResult(boolean status, String reason) {
                        // Only a true status is logged, as a "fail" result that carries reason.
                        if (status) {
                            Map<String, String> params = RequestParams.buildAdEventParams("more_app", content, -1);
                            EventTrack.INSTANCE.trackAdClickResult("fail", "deeplink", reason, "outside", params);
                        }
                    }

                    @Override
                    public void onOpen() {
                        String adType = "market";
                        Map<String, String> params = RequestParams.buildAdEventParams("more_app", content, -1);
                        EventTrack.INSTANCE.trackAdClickResult("suc", adType, null, "outside", params);
                    }

                    @Override
                    public void onOpenBrowser() {
                        String adType = "browser";
                        Map<String, String> params = RequestParams.buildAdEventParams("more_app", content, -1);
                        EventTrack.INSTANCE.trackAdClickResult("suc", adType, null, "outside", params);
                    }

                    public void onInternalBrowserOpened() {
                        String adType = "browser";
                        Map<String, String> params = RequestParams.buildAdEventParams("more_app", content, -1);
                        // Differs from onOpenBrowser only in the "internal" location value.
                        EventTrack.INSTANCE.trackAdClickResult("suc", adType, null, "internal", params);
                    }

                    public void onBrowserFailed(boolean status) {
                        // As in onDeepLinkResult, only a true status produces a "fail" log.
                        if (status) {
                            String adType = "browser";
                            Map<String, String> params = RequestParams.buildAdEventParams("more_app", content, -1);
                            EventTrack.INSTANCE.trackAdClickResult("fail", adType, null, "outside", params);
                        }
                    }

                    @Override
                    public void onDownloadStart() {
                        String adType = "apk";
                        Map<String, String> params = RequestParams.buildAdEventParams("more_app", content, -1);
                        EventTrack.INSTANCE.trackAdClickResult("suc", adType, null, "outside", params);
                    }

                    @Override
                    public void onFinish() {
                        // Click trackers are reported once the click flow finishes, using the
                        // model's unit id and the content's event parameters.
                        final AdAction adAction = AdManager.INSTANCE.getAdAction();
                        List<String> trackers = flatAdModel.getClickTrackers();
                        Map<String, String> params = RequestParams.buildAdEventParams("more_app", content, -1);
                        adAction.runReportClickTrackers(flatAdModel.getUnitid(), trackers, params);
                    }

                    @Override
                    public void onPrepare() {
                    }

                    @Override
                    public void onInstall() {
                    }

                    @Override
                    public void onSkip() {
                    }

                    @Override
                    public void onRedirect(@NonNull String link) {
                    }

                    @Override
                    public void onResult(boolean isSuccess, @NonNull String data) {
                    }

                    @Override
                    public void onTimeout() {
                    }

                    @Override
                    public void onProgress(boolean progress) {
                    }

                    @Override
                    public void onMessage(@NonNull String msg) {
                    }

                    @Override
                    public void onFail(@NonNull String msg) {
                    }

                    @Override
                    public void onDownloadFinish() {
                    }

                    @Override
                    public void onCleanup() {
                    }
                }, null);

    }

    /**
     * Checks in order: null content, deep link, 302 link, click-through to a non-market URL, then
     * linkType. For example, an empty deepLink, a non-302 link and linkType "gp_link" give
     * "market". A null linkType reaching the switch throws NullPointerException.
     */
    public String resolveLinkType(AdContent content, boolean isClickThrough) {
        if (null == content) {
            return "empty_link";
        }

        if (!TextUtils.isEmpty(content.deepLink)) {
            return "deeplink";
        }
        if (content.is302Link()) {
            return "302link";
        }

        if (isClickThrough && !StringUtil2.INSTANCE.isMarketUrl(content.link)) {
            return "landing_page";
        }
        switch (content.linkType) {
            case "apk_link":
                return "apk";
            case "market":
            case "market_gp":
            case "gp_link":
                return "market";
            case "http":
            case "https":
                return "browser";
            case "deeplink":
                return "deeplink";
            default:
                return "empty_link";
        }
    }

    public final Map<String, String> createTrackParams(@NonNull String id, @NonNull final String unitType, AdContent item) {
        // The id goes through Integer.parseInt, so non-numeric text throws NumberFormatException.
        return RequestParams.buildAdEventParams(unitType, item, Integer.parseInt(id));
    }

    @Override
    public int getItemCount() {
        // contents comes straight from the constructor and must not be null.
        return this.contents.size();
    }


    public static class MoreAppViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;

        public MoreAppViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.moreAppIcon);
        }
    }
}
