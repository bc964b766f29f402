package ad.splash;

/**
 * Splash timing (ms), built by SplashAdConfig: the longest wait for an ad, the shortest show, the
 * wait without network; buildAdLoadConfig fixes the window to the minimum when no long wait is due.
 */
public final class SplashConfig {
    private final boolean enabled;
    private final int maxDelay;
    private final int minDelay;
    private final int noNetDelay;
    private boolean networkAvailable = true;

    public SplashConfig(boolean enabled, int maxDelay, int minDelay, int noNetDelay) {
        this.enabled = enabled;
        this.maxDelay = maxDelay;
        this.minDelay = minDelay;
        this.noNetDelay = noNetDelay;
    }

    public boolean isEnabled() { return enabled; }
    public int getMaxDelay() { return maxDelay; }
    public int getMinDelay() { return minDelay; }
    public int getNoNetDelay() { return noNetDelay; }
    public boolean isNetworkAvailable() { return networkAvailable; }
    public void setNetworkAvailable(boolean v) { networkAvailable = v; }

    public boolean isAdEnabled() { return enabled; }
    public int minShowTime() { return minDelay; }

    /** The window was fixed to the minimum (no network, first start, an ad ready or splash ads off). */
    public boolean isFixedDuration() { return maxDelay == minDelay; }

    /** The whole splash window: the progress bar's length and the app's timer. */
    public int fixedDuration() { return maxDelay; }

    /** The window when it is not fixed: the longest wait, or the no-network wait offline. */
    public int defaultDuration() { return networkAvailable ? maxDelay : noNetDelay; }
}
