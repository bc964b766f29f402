package sdk.keepalive;

import com.selbelix.R;

/** Views of the keep-alive permission screens. */
public final class ViewIds {
    public static final int guideText = R.id.tips_guide_text;
    public static final int tipsRoot = R.id.tips_root;
    public static final int permissionList = R.id.permission_list;
    public static final int toolbar = R.id.permission_toolbar;
    public static final int deviceNameText = R.id.permission_device_name;
}
