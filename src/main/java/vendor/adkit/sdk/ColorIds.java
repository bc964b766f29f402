package vendor.adkit.sdk;

import com.selbelix.R;

/** Colour resources of the ad SDK's dialogs. */
public final class ColorIds {
    public static final int dialogBackground = R.color.adviews_dialog_background;

    private ColorIds() {}
}
