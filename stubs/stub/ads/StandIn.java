// Shared part of the ad network stand-ins (AdMob, Audience Network, HMS Ads, Pangle): placeholder views and the failure setting.
package stub.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A load fails when the system property {@code stub.ads.NETWORK.fail} (or {@code stub.ads.fail})
 * holds an error code; otherwise it succeeds. Callbacks come on the main looper, as the SDKs do.
 */
public final class StandIn {
    private StandIn() {}

    /** The error code set for this network, or 0 when loads should succeed. */
    public static int failCode(String network) {
        String v = System.getProperty("stub.ads." + network + ".fail", System.getProperty("stub.ads.fail"));
        if (v == null || v.isEmpty()) return 0;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 3;
        }
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** A plain placeholder: a grey box with the network and format written on it. */
    public static TextView placeholder(Context context, String label) {
        TextView v = new TextView(context);
        v.setText(label);
        v.setTag("stub-ad");
        v.setGravity(Gravity.CENTER);
        v.setBackgroundColor(Color.LTGRAY);
        v.setTextColor(Color.BLACK);
        return v;
    }

    /**
     * Shows a full-screen placeholder over the activity: a tap on it is a click, a tap on its
     * close button closes it. Returns the overlay, or null when there is no activity to show in.
     */
    public static View showFullScreen(Activity activity, String label, Runnable onClick, Runnable onClose) {
        if (activity == null || activity.isFinishing()) return null;
        ViewGroup root = activity.findViewById(android.R.id.content);
        if (root == null) return null;
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setTag("stub-ad-fullscreen");
        TextView ad = placeholder(activity, label);
        ad.setOnClickListener(v -> { if (onClick != null) onClick.run(); });
        overlay.addView(ad, new FrameLayout.LayoutParams(-1, -1));
        TextView close = new TextView(activity);
        close.setText("X");
        close.setTag("stub-ad-close");
        close.setOnClickListener(v -> {
            root.removeView(overlay);
            if (onClose != null) onClose.run();
        });
        overlay.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
        root.addView(overlay, new ViewGroup.LayoutParams(-1, -1));
        return overlay;
    }

    /** Closes a full-screen placeholder shown by {@link #showFullScreen}, as its close button does. */
    public static boolean close(View overlay) {
        if (overlay == null) return false;
        View close = overlay.findViewWithTag("stub-ad-close");
        return close != null && close.performClick();
    }
}
