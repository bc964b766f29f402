package app.features.autotask;

import com.selbelix.R;

/** The views of the permission guide animation's layout (GuideView). */
public final class ViewIds {
    public static final int titleId = R.id.guide_title;
    public static final int summaryId = R.id.guide_summary;
    public static final int containerId = R.id.guide_container;
    public static final int iconId = R.id.guide_icon;
    public static final int descriptionId = R.id.guide_description;
    public static final int actionId = R.id.guide_action;
    public static final int switchId = R.id.guide_switch;
    public static final int imageId = R.id.guide_image;
    public static final int hintId = R.id.guide_hint;
    public static final int arrowId = R.id.guide_arrow;
    public static final int animatedIconId = R.id.guide_animated_icon;
}
