package ad.sdk.core.callback;

/** Playback of an ad's video as VideoAdView reports it to the view that holds it. */
public interface AdViewCallback {
    /** Playback started; duration is the video's length in ms. */
    void onVideoProgress(long duration);

    void onVideoComplete();

    void onVideoError();
}
