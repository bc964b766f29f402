package app.feature.ad.mediation.facebook.adapter;

/** Views that the Audience Network native ad fills in the host layout. */
public final class AdViewIds {
    private AdViewIds() {}

    public static final int nativeAdContainer = com.selbelix.R.id.av_nativeAdContainer;
    public static final int mediaContainer = com.selbelix.R.id.av_mediaContainer;
    public static final int bannerMediaContainer = com.selbelix.R.id.av_bannerMediaContainer;
    public static final int icon = com.selbelix.R.id.av_icon;
    public static final int title = com.selbelix.R.id.av_title;
    public static final int body = com.selbelix.R.id.av_body;
    public static final int callToAction = com.selbelix.R.id.av_callToAction;
    public static final int adOptionsContainer = com.selbelix.R.id.av_adOptionsContainer;
    public static final int closeButton = com.selbelix.R.id.av_closeButton;
}
