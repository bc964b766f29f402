package ad.splash;

/** Load state of the splash ads (app open and interstitial), kept by AppOpenAdManager. */
public final class AdInfo {
    private boolean openLoaded;
    private boolean openError;
    private boolean interstitialLoaded;
    private boolean interstitialError;

    public AdInfo(boolean openLoaded, boolean openError, boolean interstitialLoaded, boolean interstitialError) {
        this.openLoaded = openLoaded;
        this.openError = openError;
        this.interstitialLoaded = interstitialLoaded;
        this.interstitialError = interstitialError;
    }

    /** Kotlin's default-arguments constructor: each bit of mask takes that argument's default (false). */
    public AdInfo(boolean openLoaded, boolean openError, boolean interstitialLoaded, boolean interstitialError,
                  int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this((mask & 1) == 0 && openLoaded, (mask & 2) == 0 && openError,
                (mask & 4) == 0 && interstitialLoaded, (mask & 8) == 0 && interstitialError);
    }

    public void setOpenLoaded(boolean v) { openLoaded = v; }
    public void setOpenError(boolean v) { openError = v; }
    public void setInterstitialLoaded(boolean v) { interstitialLoaded = v; }
    public void setInterstitialError(boolean v) { interstitialError = v; }

    /** An interstitial is loaded and its load did not fail. */
    public boolean isReady() { return interstitialLoaded && !interstitialError; }

    /** An app-open ad is loaded. */
    public boolean isValid() { return openLoaded; }

    /** The app-open load failed, so no usable app-open ad is there. */
    public boolean isExpired() { return openError; }
}
