package lib.ads.sdk;

import com.selbelix.R;

/** Styleable attributes of the SDK's views (res/values/adsdk_attrs.xml). */
public final class Styleables {
    private Styleables() {}

    public static final int[] AdMediaView = R.styleable.AdsdkAdMediaView;
    public static final int AdMediaView_wrapWidth = R.styleable.AdsdkAdMediaView_adsdkWrapWidth;
    public static final int[] AdInfoView = R.styleable.AdsdkAdInfoView;
    public static final int AdInfoView_compact = R.styleable.AdsdkAdInfoView_adsdkCompact;
    public static final int AdInfoView_showPrivacy = R.styleable.AdsdkAdInfoView_adsdkShowPrivacy;
}
