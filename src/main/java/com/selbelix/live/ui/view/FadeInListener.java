/*
 * Handles the fade-in animation started by GiftAlphaFrame.fadeIn. It reports the start to the
 * callback, and when the fade-in ends it waits and then asks the frame to fade the same view out,
 * which completes the show-and-hide cycle.
 */
package com.selbelix.live.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class FadeInListener extends AnimatorListenerAdapter {

    public final GiftAlphaFrame.AnimationCallback callback;
    public final View targetView;
    public final boolean quick;
    public final GiftAlphaFrame frame;

    public FadeInListener(GiftAlphaFrame.AnimationCallback callback, View view, boolean quickAnimation, GiftAlphaFrame frame) {
        this.callback = callback;
        this.targetView = view;
        this.quick = quickAnimation;
        this.frame = frame;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        final View view = targetView;
        // The delay is posted on the target view's own queue, so the fade-out runs on the UI
        // thread. The view stays fully visible for 1 s when quick and 3 s otherwise.
        view.postDelayed(() -> {
            repeatFadeOut(frame, view, callback);
        }, quick ? 1000 : 3000);
    }

    public static void repeatFadeOut(GiftAlphaFrame gift, View view, GiftAlphaFrame.AnimationCallback listener) {
        gift.fadeOut(view, listener);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // The callback may be null, so it is checked here; the same possibly null value is later
        // passed to FadeOutListener.
        if (callback != null)
            callback.onFadeInStart();
    }
}
