package ad.splash;

/** Times the splash: started with its window when the splash shows, read when it closes. */
public final class SplashTimer {
    public static final SplashTimer INSTANCE = new SplashTimer();

    private long startTime = System.currentTimeMillis();
    private long duration;

    private SplashTimer() {}

    public synchronized void start(int durationMs) {
        startTime = System.currentTimeMillis();
        duration = durationMs;
    }

    public synchronized long getStartTime() { return startTime; }

    public synchronized long getElapsed() { return System.currentTimeMillis() - startTime; }

    /** What is left of the window, never below 0. */
    public synchronized long getDelayTime() { return Math.max(0, duration - getElapsed()); }

    public synchronized void reset() {
        startTime = System.currentTimeMillis();
        duration = 0;
    }
}
