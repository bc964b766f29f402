package app.live;

import com.selbelix.R;

/** View ids of the live room's "more" menu item. */
public final class ViewIds {
    public static final int moreItemBg = R.id.more_item_bg;
    public static final int moreItemIcon = R.id.more_item_icon;
    public static final int moreItemText = R.id.more_item_text;

    private ViewIds() {
    }
}
