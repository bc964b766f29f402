/*
 * Playback hooks that are Serializable, so an implementation can be serialized when all its fields
 * allow it; only onError takes an argument.
 */
package app.ad.player;

import java.io.Serializable;

/**
 * Playback control callbacks.
 */
public interface PlaybackController extends Serializable {
    void onClose();

    void onError(String error);

    void onPause();

    void onPlay();

    void onReplay();

    void onResume();
}
