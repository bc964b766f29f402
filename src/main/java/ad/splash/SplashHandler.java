package ad.splash;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Delayed steps of a SplashDialog: 102 closes it once the minimum show time passed, 103 dismisses it. */
public final class SplashHandler extends Handler {
    private final SplashDialog owner;

    public SplashHandler(SplashDialog owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 102) {
            owner.closeNow();
        } else if (msg.what == 103) {
            SplashManager.dismissDialog(owner.getActivity(), false);
        }
    }
}
