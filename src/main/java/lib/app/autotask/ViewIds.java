package lib.app.autotask;

/** The auto-task guide's resources. */
public final class ViewIds {
    public static final int guideImage = com.selbelix.R.id.guideImage;
    public static final int titleText = com.selbelix.R.id.titleText;
    public static final int contentText = com.selbelix.R.id.contentText;
    public static final int closeButton = com.selbelix.R.id.closeButton;
    public static final int skipText = com.selbelix.R.id.skipText;
    public static final int overlayButton = com.selbelix.R.id.overlayButton;
    public static final int overlayHint = com.selbelix.R.id.overlayHint;
    public static final int accessButton = com.selbelix.R.id.accessButton;
}
