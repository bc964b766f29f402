package ad.splash;

import com.dorvirio.feature.ad.mediator.publish.NativeAdView;

/** What the splash needs from the app's ads: set by MainApplication through SplashState. */
public interface AdHolder {
    /** The native ad view to show under the slogan, or null. */
    NativeAdView createView();

    void clearListener();

    void setListener(AdListener2 listener);

    SplashConfig buildConfig();
}
