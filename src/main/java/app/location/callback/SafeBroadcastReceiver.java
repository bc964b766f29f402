/*
 * Runs a subclass's intent handling either inline or on a worker thread started on first use, as
 * isAsync chooses. In async mode onReceive creates the thread, looper and handler under the
 * receiver's lock, then posts each intent as a work message. The handler runs handleIntent and
 * re-posts a quit message, so the worker stops after getDelay() ms with no new intents and is
 * rebuilt on the next broadcast.
 */
package app.location.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.thread.tracking.ThreadTracker;
import app.thread.tracking.TrackedHandlerThread;

public abstract class SafeBroadcastReceiver extends BroadcastReceiver {
    private static final int MESSAGE_WHAT_QUIT = 101;
    private static final int MESSAGE_WHAT_WORK = 102;
    public volatile Looper looper;
    public volatile app.location.callback.SafeBroadcastReceiver.ReceiverHandler handler;

    /**
     * Idle time in ms before the worker quits; zero or a negative value means the quit is posted
     * with no delay.
     */
    public int getDelay() {
        return 0;
    }

    public abstract String getThreadName();

    public boolean isAsync() {
        return true;
    }

    public SafeBroadcastReceiver() {
    }

    public abstract void handleIntent(Intent intent);

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (this.isAsync()) {
            synchronized (this) {
            // The looper is set to null when the worker quits, so this check also starts a new
            // thread after an idle shutdown.
            if (this.looper == null || this.handler == null) {
                TrackedHandlerThread handlerThread = new TrackedHandlerThread(TextUtils.isEmpty(this.getThreadName()) ? "Loc-Safe-Receiver" : this.getThreadName(), "\u200bcom.huawei.location.lite.common.android.receiver.SafeBroadcastReceiver");
                ThreadTracker.track(handlerThread, "\u200bcom.huawei.location.lite.common.android.receiver.SafeBroadcastReceiver");
                handlerThread.start();
                this.looper = handlerThread.getLooper();
                this.handler = new app.location.callback.SafeBroadcastReceiver.ReceiverHandler(this.looper);
            }

            Message message = this.handler.obtainMessage();
            // 102 equals MESSAGE_WHAT_WORK, which handleMessage routes to handleIntent.
            message.what = 102;
            message.obj = intent;
            this.handler.sendMessage(message);
            }
        } else {
            // The synchronous path runs handleIntent on the thread that called onReceive.
            this.handleIntent(intent);
        }

    }

    public final class ReceiverHandler extends Handler {
        public ReceiverHandler(Looper looper) {
            super(looper);
        }

        // Handles queued intents and quits the worker looper once it has been idle for getDelay() ms.
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            if (what != MESSAGE_WHAT_QUIT) {
                if (what == MESSAGE_WHAT_WORK) {
                    SafeBroadcastReceiver.this.handleIntent((Intent) msg.obj);
                    removeMessages(MESSAGE_WHAT_QUIT);
                    // Each intent cancels and re-posts the quit; for example, with a delay of 5000
                    // and intents at 0 and 3000 ms, the worker quits at 8000 ms.
                    sendEmptyMessageDelayed(MESSAGE_WHAT_QUIT, SafeBroadcastReceiver.this.getDelay() > 0 ? SafeBroadcastReceiver.this.getDelay() : 0L);
                }
            } else if (SafeBroadcastReceiver.this.looper != null) {
                synchronized (SafeBroadcastReceiver.this) {
                    SafeBroadcastReceiver.this.looper.quitSafely();
                    SafeBroadcastReceiver.this.looper = null;
                }
            }

        }
    }
}
