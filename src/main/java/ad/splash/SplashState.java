/*
 * Process-wide static state shared by the splash classes: the ad source and a closed flag.
 */
package ad.splash;

public class SplashState {

    public static AdHolder adHolder;
    public static boolean closed = false;

    public static AdHolder getAdHolder() {
        return adHolder;
    }

    public static void setAdHolder(AdHolder adHolder) {
        SplashState.adHolder = adHolder;
    }
}
