package ad.sdk.core;

/** Index of each attribute in the array BannerAdView passes to obtainStyledAttributes. */
public final class AttrIds {
    private AttrIds() {}

    public static final int layoutMode = 0;
}
