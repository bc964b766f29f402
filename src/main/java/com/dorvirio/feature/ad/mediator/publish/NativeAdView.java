package com.dorvirio.feature.ad.mediator.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The container a native or banner ad is bound into. It tells its listener when the ad was
 * clicked (true) or closed (false).
 */
public class NativeAdView extends FrameLayout {

    public interface OnAdActionListener {
        void onAdAction(boolean clicked);
    }

    private OnAdActionListener listener;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAdActionListener(OnAdActionListener listener) {
        this.listener = listener;
    }

    public void onAdClicked() {
        if (listener != null) listener.onAdAction(true);
    }

    public void close() {
        setVisibility(View.GONE);
        if (listener != null) listener.onAdAction(false);
    }
}
