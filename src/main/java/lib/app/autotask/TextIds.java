package lib.app.autotask;

/** The auto-task guide's resources. */
public final class TextIds {
    public static final int firstGuideTitle = com.selbelix.R.string.autotask_first_guide_title;
    public static final int guideTitle = com.selbelix.R.string.autotask_guide_title;
    public static final int firstGuideContent = com.selbelix.R.string.autotask_first_guide_content;
    public static final int firstGuideOverlayContent = com.selbelix.R.string.autotask_first_guide_overlay_content;
    public static final int guideContent = com.selbelix.R.string.autotask_guide_content;
    public static final int overlayGuideContent = com.selbelix.R.string.autotask_overlay_guide_content;
}
