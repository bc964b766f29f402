/*
 * Banner ad that is loaded, then rendered into a given container.
 */
package app.ad.mediator.provider;

import android.content.Context;
import android.widget.FrameLayout;

public interface BannerAd extends Ad2 {
    void load();

    void renderInto(Context activity, FrameLayout root);
}
