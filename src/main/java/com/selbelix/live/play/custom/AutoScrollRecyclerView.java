/*
 * RecyclerView whose programmatic scrolling obeys a flag that user touches control: a touch down
 * pauses it and a touch up resumes it only when the first item is visible. autoScrollTo can force
 * the flag back on before scrolling. setLayoutManager accepts only a LinearLayoutManager and keeps
 * it, because both the position check in dispatchTouchEvent and the scroll call in autoScrollTo go
 * through it.
 */
package com.selbelix.live.play.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class AutoScrollRecyclerView extends RecyclerView {
    /**
     * Starts true, so autoScrollTo scrolls before any touch has happened.
     */
    public boolean autoScrollEnabled = true;
    public LinearLayoutManager linearLayoutManager;

    public AutoScrollRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    // Applies the defaults (force = false, position = 0) for arguments whose bit is set in mask
    public static void autoScrollTo$default(AutoScrollRecyclerView view, boolean z3, int i, int mask, Object unused) {
        view.autoScrollTo((mask & 1) != 0 ? false : z3, (mask & 2) != 0 ? 0 : i);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "ev");
        // Down (action 0) pauses auto-scroll. Up (action 1) re-enables it only when
        // linearLayoutManager.findFirstVisibleItemPosition() returns 0. Other actions leave the flag as is. A layout manager
        // must be set before touches arrive.
        int action = motionEvent.getAction();
        if (action != 0) {
            if (action == 1) {
                LinearLayoutManager linearLayoutManager2 = this.linearLayoutManager;
                Intrinsics.checkNotNull(linearLayoutManager2);
                boolean z3 = true;
                if (linearLayoutManager2.findFirstVisibleItemPosition() != 0) {
                    z3 = false;
                }
                this.autoScrollEnabled = z3;
            }
        } else {
            this.autoScrollEnabled = false;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager2) {
        // super runs before the type check, so a non-linear manager is already installed when the
        // exception is thrown and linearLayoutManager keeps its previous value.
        super.setLayoutManager(layoutManager2);
        if (layoutManager2 instanceof LinearLayoutManager) {
            this.linearLayoutManager = (LinearLayoutManager) layoutManager2;
            return;
        }
        throw new IllegalArgumentException("only support linear layout manager");
    }

    /**
     * Example: after the user scrolls away the flag is false, so autoScrollTo(false, 5) does
     * nothing while autoScrollTo(true, 5) sets it and puts item 5 at the top with offset 0.
     */
    public final void autoScrollTo(boolean z3, int i) {
        if (z3) {
            this.autoScrollEnabled = true;
        }
        if (this.autoScrollEnabled) {
            LinearLayoutManager linearLayoutManager2 = this.linearLayoutManager;
            if (linearLayoutManager2 != null) {
                linearLayoutManager2.scrollToPositionWithOffset(i, 0);
            }
        }
    }
}
