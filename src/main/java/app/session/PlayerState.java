/*
 * Declares playback control and queries: seeking, volume, quality, mute and looping, plus state,
 * error code and end status. It also holds a RemoteConfig info slot.
 */
package app.session;

import remoteconfig.RemoteConfig;

public interface PlayerState extends Loadable {
    boolean isReady(); void setLooping(boolean looping);
    void setMuted(boolean muted);
    long getDuration();
    void setInfo(RemoteConfig info);
    void setStartTime(long startTime);
    void setVolume(int volume);
    void seekTo(long time);
    int getErrorCode();
    boolean isEnded();
    int getState();
    void setQuality(int quality);
    boolean isPaused();
    RemoteConfig getInfo();
}
