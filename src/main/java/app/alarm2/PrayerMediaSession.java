/*
 * Media session tagged "PrayerMediaSession" that is made active in its constructor, so callers
 * need no separate setActive call.
 */
package app.alarm2;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

public class PrayerMediaSession extends MediaSessionCompat {

    public PrayerMediaSession(Context context) {
        super(context, "PrayerMediaSession");
        setActive(true);
    }

}
