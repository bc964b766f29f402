package app.device;

import android.content.Context;
import android.content.res.Resources;

public final class DisplayUtil {
  public static final DisplayUtil INSTANCE = new DisplayUtil();

  /**
   * Calculates the width of the current screen in physical pixels.
   *
   * @param context Source context supplying display metrics.
   * @return Width dimension expressed in pixels.
   */
  public final int getScreenWidth(final Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  /** Converts density independent pixels to real pixels using the current device scale. */
  public final float dpToPx(final Context context, final float dp) {
    Resources res = context.getResources();
    // Scale is densityDpi over the 160 dpi baseline; at 480 dpi, 10 dp becomes 3.0 × 10 = 30 px.
    float density = res.getDisplayMetrics().densityDpi / 160f;
    return dp * density;
  }
}
