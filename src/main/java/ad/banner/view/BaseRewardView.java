/*
 * Adds a window-attach step for reward ad views. attachToWindow registers a listener that forwards
 * attach and detach events to the subclass hooks. It then reports ready, or error 60001, depending
 * on whether the view already has a window token.
 */
package ad.banner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseRewardView extends BaseAdView {

    public View.OnAttachStateChangeListener attachStateChangeListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
            onWindowAttached();
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            onWindowDetached();
        }
    };

    public BaseRewardView(Context context) {
        super(context);
    }

    public abstract void onWindowDetached();

    public abstract void onWindowAttached();

    /**
     * Removing before adding keeps repeated calls from registering the listener twice. The token
     * is checked only once, so a view that attaches later still gets onWindowAttached but never
     * onAttachReady.
     */
    public void attachToWindow() {
        removeOnAttachStateChangeListener(attachStateChangeListener);
        addOnAttachStateChangeListener(attachStateChangeListener);
        if (getWindowToken() != null) {
            onAttachReady();
        } else {
            onAttachError(60001, "View didn't attach to window");
        }
    }

    public void onAttachError(int code, String msg) {
    }

    public abstract void onAttachReady();

    public BaseRewardView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

}
