package com.selbelix.live.play.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class SafeLinearLayoutManager extends LinearLayoutManager {
    @Override
    public boolean L1() {
        return false;
    }

    public SafeLinearLayoutManager(Context context) {
        super(context);
    }

    public SafeLinearLayoutManager(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
    }

    /**
     * An IndexOutOfBoundsException from super.X0 is printed and swallowed; any other exception
     * still propagates.
     */
    @Override
    public void X0(RecyclerView.w_2 w_2Var, RecyclerView.a0 a0Var) {
        try {
            super.X0(w_2Var, a0Var);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
