/*
 * Draws a badge drawable over a circular image in the bottom-right corner. It recomputes the badge
 * bounds after every measure pass and paints the badge after the image.
 */
package com.dorvirio.feature.base.publish.ui.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import de.hdodenhof.circleimageview.CircleImageView;

public class HeadView extends CircleImageView {
    public Drawable badgeDrawable;
    public int badgeSize;

    // Places the badge in the bottom-right corner inside the padding.
    public final void updateBadgeBounds() {
        if (badgeDrawable == null || badgeSize <= 0) {
            return;
        }

        badgeDrawable.setBounds(new Rect());
        int badgeRight = getMeasuredWidth() - getPaddingRight();
        int badgeBottom = getMeasuredHeight() - getPaddingBottom();
        // With width 100, right padding 4 and badgeSize 24, right is 96 and left is 72; the same
        // math on the height gives top and bottom.
        badgeDrawable.setBounds(badgeRight - badgeSize, badgeBottom - badgeSize, badgeRight, badgeBottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (badgeDrawable != null) {
            // Drawn after super.onDraw so the badge sits on top of the image.
            badgeDrawable.draw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateBadgeBounds();
    }
}
