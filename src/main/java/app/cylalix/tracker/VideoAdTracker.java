package app.cylalix.tracker;

import android.view.View;

/** OM session of an interstitial, which may show a video, a page or an image. */
public final class VideoAdTracker extends BaseAdTracker {
    public VideoAdTracker(View view) { super(view); }

    public void fireImpressionIfNeeded() {
        if (!impressionRecorded) fireImpression();
    }

    public boolean isMediaReady() { return mediaReady; }
    public void setMediaReady(boolean ready) { mediaReady = ready; }
}
