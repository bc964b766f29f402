/*
 * Runs a listener once on the main thread after a delay, unless cancelled first. schedule posts
 * this runnable to a main-looper Handler, and run checks the cancelled flag before calling
 * onTimeout.
 */
package activation.data;

import android.os.Handler;
import android.os.Looper;

public class DelayedCallback implements Runnable {
    public long delayMillis = 5000;
    /**
     * Checked only when run fires; when it is true, the timeout is skipped.
     */
    public boolean cancelled = false;
    public DelayedCallback.TimeoutListener listener;

    public DelayedCallback(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setListener(DelayedCallback.TimeoutListener listener) {
        this.listener = listener;
    }

    public void schedule() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(this, delayMillis);
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }

        if (listener != null) {
            listener.onTimeout();
        }
    }

    public interface TimeoutListener {
        void onTimeout();
    }
}
