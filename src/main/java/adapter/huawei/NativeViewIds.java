package adapter.huawei;

/** Views that the HMS native ad fills in the host layout. */
public final class NativeViewIds {
    private NativeViewIds() {}

    public static final int nativeRoot = com.selbelix.R.id.av_nativeRoot;
    public static final int media = com.selbelix.R.id.av_media;
    public static final int title = com.selbelix.R.id.av_title;
    public static final int description = com.selbelix.R.id.av_description;
    public static final int callToAction = com.selbelix.R.id.av_callToAction;
    public static final int icon = com.selbelix.R.id.av_icon;
    public static final int price = com.selbelix.R.id.av_price;
    public static final int rating = com.selbelix.R.id.av_rating;
    public static final int adSource = com.selbelix.R.id.av_adSource;
    public static final int close = com.selbelix.R.id.av_close;
}
