package app.ads.sdk;

import com.selbelix.R;

/** Drawables of the own ad SDK's views (plain placeholders in res/drawable/adviews_*.xml). */
public final class ImageOptions {
    private ImageOptions() {}

    public static final int LANDSCAPE_FINAL_IMAGE = R.drawable.adviews_landscape_final_image;
    public static final int PORTRAIT_FINAL_IMAGE = R.drawable.adviews_portrait_final_image;
    public static final int MUTE_ICON = R.drawable.adviews_mute_icon;
    public static final int UNMUTE_ICON = R.drawable.adviews_unmute_icon;
    public static final int exitPicDefault = R.drawable.adviews_exit_pic_default;
    public static final int recommendDefault = R.drawable.adviews_recommend_default;
}
