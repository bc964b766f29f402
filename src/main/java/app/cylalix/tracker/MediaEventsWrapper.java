/*
 * Adapts the MediaTracker playback events onto an Open Measurement MediaEvents object. Each method
 * first logs the class name plus the event name through FLog, then forwards the same call and
 * arguments to the wrapped object. When the wrapper holds null, every call still logs but nothing
 * is forwarded.
 */
package app.cylalix.tracker;

import com.torrono.sdk.core.base.log.FLog;
import com.iab.omid.library.flatads.adsession.media.MediaEvents;

import t.n.a.m.cylalix.media.MediaTracker;

public final class MediaEventsWrapper implements MediaTracker {
    /**
     * Set once in the constructor and may be null; every method checks for null before forwarding.
     */
    public final MediaEvents mediaEvents;

    public MediaEventsWrapper(MediaEvents mediaEvents) {
        this.mediaEvents = mediaEvents;
    }

    @Override
    public void midpoint() {
        FLog.INSTANCE.cylaLix(MediaEventsWrapper.class.getName() + " : midpoint");
        if (mediaEvents != null) {
            mediaEvents.midpoint();
        }
    }

    @Override
    public void firstQuartile() {
        FLog.INSTANCE.cylaLix(MediaEventsWrapper.class.getName() + " : firstQuartile");
        if (mediaEvents != null) {
            mediaEvents.firstQuartile();
        }
    }

    @Override
    public void thirdQuartile() {
        FLog.INSTANCE.cylaLix(MediaEventsWrapper.class.getName() + " : thirdQuartile");
        if (mediaEvents != null) {
            mediaEvents.thirdQuartile();
        }
    }

    @Override
    public void start(long duration, float volume) {
        // The log line omits duration and volume; both values go only to the wrapped object.
        FLog.INSTANCE.cylaLix(MediaEventsWrapper.class.getName() + " : start");
        if (mediaEvents != null) {
            mediaEvents.start(duration, volume);
        }
    }

    @Override
    public void volumeChange(float volume) {
        // Unlike the other events, this log line includes the new volume value.
        FLog.INSTANCE.cylaLix(MediaEventsWrapper.class.getName() + " : volumeChange " + volume);
        if (mediaEvents != null) {
            mediaEvents.volumeChange(volume);
        }
    }

    @Override
    public void complete() {
        FLog.INSTANCE.cylaLix(MediaEventsWrapper.class.getName() + " : complete");
        if (mediaEvents != null) {
            mediaEvents.complete();
        }
    }

    @Override
    public void pause() {
        FLog.INSTANCE.cylaLix(MediaEventsWrapper.class.getName() + " : pause");
        if (mediaEvents!=null){
            mediaEvents.pause();
        }
    }

    @Override
    public void resume() {
        FLog.INSTANCE.cylaLix(MediaEventsWrapper.class.getName() + " : resume");
        if (mediaEvents!=null){
            mediaEvents.resume();
        }
    }
}
