package app.install.tracking;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import app.base.AppContext;

/** Reads the Google advertising id off the main thread; the listener hears on the main thread. */
public class GaidReader extends Thread {

    public interface OnReadListener {
        void onRead(String gaid);

        void onReadFailed();
    }

    private OnReadListener listener;

    public void setOnReadListener(OnReadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        String id = null;
        try {
            id = AdvertisingIdClient.getAdvertisingIdInfo(AppContext.getContext()).getId();
        } catch (Exception ignored) {
            // no advertising id on this device
        }
        String gaid = id;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (TextUtils.isEmpty(gaid)) listener.onReadFailed();
            else listener.onRead(gaid);
        });
    }
}
