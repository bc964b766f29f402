/*
 * A ConstraintLayout that offers each touch event to one optional external listener before normal
 * dispatch, so the listener can swallow gestures meant for the children.
 */
package com.selbelix.live.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class EventInterceptLayout extends ConstraintLayout {

    public View.OnTouchListener touchListener;

    public EventInterceptLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventInterceptLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // The callback may consume touch events before they reach the children
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null && touchListener.onTouch(this, ev))
            return true;
        // This line is reached when no listener is set or the listener returns false, and dispatch
        // then proceeds exactly as in ConstraintLayout.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Replaces any earlier listener, because only one is kept.
     */
    public final void setTouchCallback(@NonNull View.OnTouchListener l) {
        this.touchListener = l;
    }
}
