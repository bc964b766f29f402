package ad.sdk.core;

/** The attribute BannerAdView reads from its XML. */
public final class AttrRes {
    private AttrRes() {}

    public static final int BannerAd = com.selbelix.R.attr.adviewsBannerLayoutMode;
}
