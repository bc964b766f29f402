/*
 * Handles the fade-out animation started by GiftAlphaFrame.fadeOut, telling the optional callback
 * that the gift display has finished once alpha reaches zero.
 */
package com.selbelix.live.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class FadeOutListener extends AnimatorListenerAdapter {

    public final GiftAlphaFrame.AnimationCallback callback;

    public FadeOutListener(GiftAlphaFrame.AnimationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (callback != null)
            callback.onFadeOutEnd();
    }
}
