package com.dorvirio.library.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Circular image with an optional badge drawn on top.
 */
public class AvatarView extends CircleImageView {

    public Drawable badge;
    public int badgeSize;

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Places the badge in the bottom-right corner inside the padding.
    public final void layoutBadge() {
        // No badge, or a size of zero or less, leaves the bounds unchanged.
        if (badge == null || badgeSize <= 0) return;

        badge.setBounds(new Rect());

        // Example: a 100 px view with 4 px padding and badgeSize 20 gives bounds (76, 76, 96, 96).
        int right = getMeasuredWidth() - getPaddingRight();
        int bottom = getMeasuredHeight() - getPaddingBottom();

        badge.setBounds(
                right - badgeSize,
                bottom - badgeSize,
                right,
                bottom
        );
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawn after the image so the badge sits above it.
        if (badge != null) badge.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Bounds depend on the measured size, so they are recomputed on every measure.
        layoutBadge();
    }
}
