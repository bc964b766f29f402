package ad.callback;

import com.torrono.sdk.core.base.log.FLog;

/** What a view does by default when its ad video fails or ends: the event is logged. */
public final class VideoEventHelper {
    private VideoEventHelper() {}

    public static void trackError(Object view) {
        FLog.INSTANCE.debug("video error", view);
    }

    public static void trackComplete(Object view) {
        FLog.INSTANCE.debug("video complete", view);
    }
}
