package ad.splash.res;

/** View ids of the splash dialog. */
public final class ResourceIds {
    private ResourceIds() {}

    public static final int slogan = com.selbelix.R.id.av_slogan;
    public static final int progressBar = com.selbelix.R.id.av_progressBar;
    public static final int adContainer = com.selbelix.R.id.av_adContainer;
}
