package lib.app.autostart;

import com.selbelix.R;

/** Layouts of the auto-start guides. */
public final class LayoutIds {
    public static final int huaweiGuideLayout = R.layout.autostart_huawei_guide;
    public static final int huaweiGuideDialogLayout = R.layout.autostart_huawei_guide_dialog;
    public static final int oppoGuideLayout = R.layout.autostart_oppo_guide;
    public static final int oppoGuideDialogLayout = R.layout.autostart_oppo_guide_dialog;
}
