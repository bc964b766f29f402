package app.ads.sdk;

import com.selbelix.R;

/** Layouts of the own ad SDK's views (res/layout/adviews_*.xml). */
public final class LayoutIds {
    private LayoutIds() {}

    public static final int banner_default = R.layout.adviews_banner_default;
    public static final int banner_alternate = R.layout.adviews_banner_alternate;
    public static final int banner_html = R.layout.adviews_banner_html;
    public static final int interactive_view = R.layout.adviews_interactive_view;
    public static final int INTERSTITIAL_LAYOUT = R.layout.adviews_interstitial_layout;
    public static final int INTERSTITIAL_HTML_LAYOUT = R.layout.adviews_interstitial_html_layout;
    public static final int rewardAd = R.layout.adviews_reward_ad;
    public static final int rewardHtml = R.layout.adviews_reward_html;
    public static final int reward = R.layout.adviews_reward;
    public static final int webView = R.layout.adviews_web_view;
    public static final int downloadItem = R.layout.adviews_download_item;
    public static final int moreAppItem = R.layout.adviews_more_app_item;
    public static final int activityDownloadManager = R.layout.adviews_activity_download_manager;
    public static final int activityOpenScreen = R.layout.adviews_activity_open_screen;
    public static final int activityInteractiveWeb = R.layout.adviews_activity_interactive_web;
    public static final int openScreen = R.layout.adviews_open_screen;
    public static final int FLOAT_LAYOUT = R.layout.adviews_float_layout;
    public static final int MORE_APP_VIEW = R.layout.adviews_more_app_view;
    public static final int AD_MEDIA_VIEW = R.layout.adviews_ad_media_view;
    public static final int AD_INFO_VIEW = R.layout.adviews_ad_info_view;
    public static final int AD_INFO_VIEW_COMPACT = R.layout.adviews_ad_info_view_compact;
    public static final int AD_INFO_VIEW_COMPACT_PRIVACY = R.layout.adviews_ad_info_view_compact_privacy;
    public static final int activity_internal_web = R.layout.adviews_activity_internal_web;
    public static final int dialogInteractiveWeb = R.layout.adviews_dialog_interactive_web;
    public static final int dialogExitConfirm = R.layout.adviews_dialog_exit_confirm;
}
