// Stand-in for the IAB Open Measurement SDK's MediaEvents (partner build "flatads"): keeps each event instead of measuring.
package com.iab.omid.library.flatads.adsession.media;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The video events of one session, kept in order for a run to read. */
public class MediaEvents {
    public final List<String> events = new CopyOnWriteArrayList<>();

    public void start(float duration, float volume) { events.add("start " + duration + " " + volume); }
    public void firstQuartile() { events.add("firstQuartile"); }
    public void midpoint() { events.add("midpoint"); }
    public void thirdQuartile() { events.add("thirdQuartile"); }
    public void complete() { events.add("complete"); }
    public void pause() { events.add("pause"); }
    public void resume() { events.add("resume"); }
    public void volumeChange(float volume) { events.add("volumeChange " + volume); }
}
