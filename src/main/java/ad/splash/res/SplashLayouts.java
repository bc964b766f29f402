package ad.splash.res;

/** Layout of the splash dialog (res/layout/adviews_splash_dialog.xml). */
public final class SplashLayouts {
    private SplashLayouts() {}

    public static final int splashDialog = com.selbelix.R.layout.adviews_splash_dialog;
}
