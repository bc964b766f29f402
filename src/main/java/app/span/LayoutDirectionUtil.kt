package app.span

import android.content.Context
import android.view.View

class LayoutDirectionUtil {
    companion object {
        /** Whether the context's configuration lays out right to left. */
        fun isRtl(context: Context): Boolean =
            context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
    }
}
