/*
 * Glide view target that sets the loaded drawable, or the error or placeholder drawable Glide
 * supplies, as the background of the activity's background layout. initVideoOrBackground creates
 * it with that same layout as its view.
 */
package com.selbelix.alarm_card;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import app.azan.DuaResIds;

/**
 * Athkar 背景 Target
 */
public final class AthkarBackgroundTarget extends CustomViewTarget<ConstraintLayout, Drawable> {

    public final AthkarAlarmActivity activity;

    /**
     * The view must be a ConstraintLayout, or the cast throws ClassCastException.
     */
    public AthkarBackgroundTarget(AthkarAlarmActivity activity, View view) {
        super((ConstraintLayout) view);
        this.activity = activity;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // A null error drawable leaves the current background as it is.
        if (errorDrawable != null) {
            ((ConstraintLayout) activity.findViewById(DuaResIds.backgroundLayout)).setBackground(errorDrawable);
        }
    }

    @Override
    protected void onResourceCleared(@Nullable Drawable placeholder) {
        // When the request is cleared, a null placeholder leaves the current background as it is.
        if (placeholder != null) {
            ((ConstraintLayout) activity.findViewById(DuaResIds.backgroundLayout)).setBackground(placeholder);
        }
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        ((ConstraintLayout) activity.findViewById(DuaResIds.backgroundLayout)).setBackground(resource);
    }
}
