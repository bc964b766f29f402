package app.service.util;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

/**
 * Media session that is made active as soon as it is created, for the keep-alive service.
 */
public final class KeepAliveMediaSession extends MediaSessionCompat {

    /**
     * The session is active as soon as it is built, so callers do not call setActive.
     */
    public KeepAliveMediaSession(Context context){
        super(context,"KeepAliveMediaSession");

        this.setActive(true);
    }
}
