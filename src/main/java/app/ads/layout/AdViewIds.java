package app.ads.layout;

/** Views that the AdMob native ad fills in the host layout. */
public final class AdViewIds {
    private AdViewIds() {}

    public static final int adlayout_native_content_view = com.selbelix.R.id.av_adlayout_native_content_view;
    public static final int adlayout_native_action_view = com.selbelix.R.id.av_adlayout_native_action_view;
    public static final int media_view = com.selbelix.R.id.av_media_view;
    public static final int ad_headline = com.selbelix.R.id.av_ad_headline;
    public static final int ad_body = com.selbelix.R.id.av_ad_body;
    public static final int ad_call_to_action = com.selbelix.R.id.av_ad_call_to_action;
    public static final int ad_image = com.selbelix.R.id.av_ad_image;
    public static final int ad_price = com.selbelix.R.id.av_ad_price;
    public static final int ad_stars = com.selbelix.R.id.av_ad_stars;
    public static final int ad_store = com.selbelix.R.id.av_ad_store;
    public static final int ad_advertiser = com.selbelix.R.id.av_ad_advertiser;
}
