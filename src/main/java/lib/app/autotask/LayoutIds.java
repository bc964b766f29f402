package lib.app.autotask;

/** The auto-task guide's resources. */
public final class LayoutIds {
    public static final int guideLayoutId = com.selbelix.R.layout.autotask_guide;
}
