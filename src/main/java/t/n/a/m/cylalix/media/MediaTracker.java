/*
 * Measurement events for media playback: start with duration and volume, quartile marks, volume
 * changes, pause, resume and completion.
 */
package t.n.a.m.cylalix.media;

public interface MediaTracker {
    void midpoint();
    void firstQuartile();
    void thirdQuartile();
    void start(long duration, float volume);
    void volumeChange(float volume);
    void complete();
    void pause();
    void resume();
}
