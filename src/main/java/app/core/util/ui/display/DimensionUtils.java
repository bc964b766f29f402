package app.core.util.ui.display;

import android.content.Context;
import android.util.TypedValue;

/** dp to pixels on the given context's display. */
public final class DimensionUtils {
    private DimensionUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
