package ad.splash;

/** Ad results for the splash: placement is "app_open" or an interstitial placement. */
public interface AdListener2 {
    void onEvent(String placement, AdInfo adInfo, boolean success);
}
