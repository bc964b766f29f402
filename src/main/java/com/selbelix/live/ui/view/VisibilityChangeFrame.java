/*
 * A FrameLayout that forwards each visibility change it is told about to one optional listener,
 * after the normal handling has run.
 */
package com.selbelix.live.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class VisibilityChangeFrame extends FrameLayout {

    public VisibilityListener visibilityListener;

    public interface VisibilityListener {
        void onVisibilityChange(View view, int visibility);
    }

    public VisibilityChangeFrame(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisibilityChangeFrame(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibilityListener != null)
            visibilityListener.onVisibilityChange(changedView, visibility);
    }

    /**
     * Replaces any earlier listener, because only one is kept.
     */
    public final void setVisibilityChanged(@NonNull VisibilityListener l) {
        this.visibilityListener = l;
    }
}
