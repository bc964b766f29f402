/*
 * Periodically calls requestUpdate through the main handler. schedule stores the interval, removes
 * any queued run and posts itself. Each run requests an update and reposts itself until cancel
 * sets stopped.
 */
package app.config;

import app.common.log.Logger;

public final class RefreshTimer implements Runnable {

    public final void schedule(long intervalInSeconds) {
        this.intervalSeconds = intervalInSeconds;
        // A zero or negative interval acts like cancel; for example, schedule(0) stops the timer.
        if (intervalInSeconds <= 0L) {
            this.cancel();
            Logger.warn("config", "intervalInSeconds can't <= 0");
        } else {
            this.stopped = false;
            ConfigIo.getMainHandler().removeCallbacks((Runnable)this);
            // Seconds become milliseconds: an interval of 30 gives a 30000 ms delay.
            ConfigIo.getMainHandler().postDelayed((Runnable)this, intervalInSeconds * 1000);
        }
    }

    public final void cancel() {
        this.stopped = true;
        ConfigIo.getMainHandler().removeCallbacks((Runnable)this);
    }

    @Override
    public void run() {
        RemoteConfigManager.INSTANCE.requestUpdate();
        if (!this.stopped && this.intervalSeconds > 0L) {
            ConfigIo.getMainHandler().postDelayed((Runnable)this, this.intervalSeconds * 1000);
        }
    }

    public long intervalSeconds;

    private volatile boolean stopped;
}
