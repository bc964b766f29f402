package lib.app.autotask;

/** The auto-task guide's resources. */
public final class DrawableIds {
    public static final int firstGuideImage = com.selbelix.R.drawable.autotask_guide_first;
    public static final int defaultGuideImage = com.selbelix.R.drawable.autotask_guide_default;
}
