/*
 * Groups the Open Measurement objects for one ad, the session, its ad events and media events,
 * with a started flag. Subclasses share these public fields, which are also reachable through
 * final getters and setters. Nothing here creates the objects or sets started on its own, so
 * callers must store each one and flip the flag themselves.
 */
package t.n.a.m.cylalix.session;

import com.iab.omid.library.flatads.adsession.AdEvents;
import com.iab.omid.library.flatads.adsession.AdSession;
import com.iab.omid.library.flatads.adsession.media.MediaEvents;

public abstract class AdSessionHolder {
    public AdSession adSession;
    /**
     * Starts false; only setStarted or a direct field write changes it.
     */
    public boolean started;
    public MediaEvents mediaEvents;
    public AdEvents adEvents;

    public final AdEvents getAdEvents() {
        return adEvents;
    }

    public final AdSession getAdSession() {
        return adSession;
    }

    public final MediaEvents getMediaEvents() {
        return mediaEvents;
    }

    public final boolean isStarted() {
        return started;
    }

    public final void setStarted(boolean started) {
        this.started = started;
    }

    public final void setAdEvents(AdEvents adEvents) {
        this.adEvents = adEvents;
    }

    public final void setAdSession(AdSession adSession) {
        this.adSession = adSession;
    }

    public final void setMediaEvents(MediaEvents mediaEvents) {
        this.mediaEvents = mediaEvents;
    }
}
