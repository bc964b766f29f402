package app.live.columns;

import android.content.res.Resources;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** The corner radius of the live room's rounded images: 8dp in pixels. */
public final class SpanCountProvider extends Lambda<Integer> implements Function0<Integer> {
    public static final SpanCountProvider INSTANCE = new SpanCountProvider();

    public SpanCountProvider() {
        super(0);
    }

    @Override
    public Integer invoke() {
        return Math.round(8 * Resources.getSystem().getDisplayMetrics().density);
    }
}
