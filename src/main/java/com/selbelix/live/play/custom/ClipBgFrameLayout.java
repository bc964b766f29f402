/*
 * FrameLayout that paints clipBackground scaled to its full width and at least its full height,
 * letting the view bounds cut off any overflow. setClipBackgroundDrawable turns drawing on only
 * while a drawable is set, so onDraw is skipped otherwise.
 */
package com.selbelix.live.play.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;

public final class ClipBgFrameLayout extends FrameLayout {

    public Drawable clipBackground;

    public ClipBgFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        Drawable drawable = this.clipBackground;
        if (!(drawable == null || getMeasuredWidth() <= 0 || getMeasuredHeight() <= 0)) {
            if (!(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)) {
                int save = canvas.save();
                // Example: a 1080x600 view and a 540x400 drawable give a scale of 2, bounds
                // 1080x800, and the bottom 200 px fall outside the view; a shorter result is
                // stretched to the view height.
                float measuredWidth = (((float) getMeasuredWidth()) * 1.0f) / ((float) drawable.getIntrinsicWidth());
                drawable.setBounds(0, 0, getMeasuredWidth(), Math.max((int) (((float) drawable.getIntrinsicHeight()) * measuredWidth), getMeasuredHeight()));
                drawable.draw(canvas);
                canvas.restoreToCount(save);
            }
        }
    }

    public final void setClipBackgroundDrawable(Drawable drawable) {
        this.clipBackground = drawable;
        boolean z3 = true;
        if (drawable == null) {
            z3 = false;
        }
        setWillNotDraw(!z3);
    }
}
