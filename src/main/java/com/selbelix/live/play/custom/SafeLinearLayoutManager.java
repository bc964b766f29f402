/*
 * LinearLayoutManager that turns off predictive item animations and keeps an index-out-of-bounds
 * error during child layout from escaping.
 */
package com.selbelix.live.play.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class SafeLinearLayoutManager extends LinearLayoutManager {
    /**
     * Returning false means RecyclerView skips the pre-layout pass that predictive item animations
     * would otherwise need.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    public SafeLinearLayoutManager(Context context) {
        super(context);
    }

    public SafeLinearLayoutManager(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
    }

    /**
     * An IndexOutOfBoundsException from super.onLayoutChildren is printed and swallowed; any other exception
     * still propagates.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler w_2Var, RecyclerView.State a0Var) {
        try {
            super.onLayoutChildren(w_2Var, a0Var);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
