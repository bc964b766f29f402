/*
 * An image view whose drawing is clipped to a rounded rectangle the size of the view, with the
 * corner radius supplied lazily by the provider given to LazyKt.lazy.
 */
package com.selbelix.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import app.live.columns.SpanCountProvider;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class RoundedImageView extends androidx.appcompat.widget.AppCompatImageView {

    public final Lazy radius;
    /**
     * The lazy value is computed on first use in onDraw and then cached. It must be a Number, and
     * it serves as both the x and y corner radius.
     */
    private final int getRadius() { return ((Number) radius.getValue()).intValue(); }

    public RoundedImageView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        this.radius = LazyKt.lazy(SpanCountProvider.INSTANCE);
    }

    // Clips the drawing to a rounded rectangle covering the whole view
    @Override
    public void onDraw(Canvas canvas) {
        // A new Path is built on every draw so the clip follows the current width and height.
        // Clipping before super.onDraw makes the image itself take the rounded shape.
        Path path = new Path();
        path.addRoundRect(new RectF(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight()), (float) this.getRadius(), (float) this.getRadius(), Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
