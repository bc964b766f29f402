package app.main;

import com.selbelix.R;

/** View ids of the permission setting rows. */
public final class ViewIds {
    public static final int layoutItem = R.id.layout_item;
    public static final int tvTitle = R.id.tv_title;
    public static final int tvDesc = R.id.tv_desc;
    public static final int tvAction = R.id.tv_action;
    public static final int ivStatus = R.id.iv_status;

    private ViewIds() {
    }
}
