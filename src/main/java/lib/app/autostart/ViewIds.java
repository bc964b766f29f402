package lib.app.autostart;

import com.selbelix.R;

/** Views of the auto-start guide layouts. */
public final class ViewIds {
    public static final int guideSwitch = R.id.autostart_switch;
    public static final int openButton = R.id.autostart_open;
    public static final int closeButton = R.id.autostart_close;
    public static final int dialogRoot = R.id.autostart_dialog_root;
}
