package app.core.module.ad.flatads.adapter;

/** Views that the own SDK native ad fills in the host layout. */
public final class AdViewIds {
    private AdViewIds() {}

    public static final int adRoot = com.selbelix.R.id.av_adRoot;
    public static final int innerContainer = com.selbelix.R.id.av_innerContainer;
    public static final int mediaLayout = com.selbelix.R.id.av_mediaLayout;
    public static final int title = com.selbelix.R.id.av_title;
    public static final int desc = com.selbelix.R.id.av_desc;
    public static final int button = com.selbelix.R.id.av_button;
    public static final int icon = com.selbelix.R.id.av_icon;
    public static final int actionView = com.selbelix.R.id.av_actionView;
}
