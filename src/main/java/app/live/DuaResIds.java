package app.live;

import com.selbelix.R;

/** View ids of the crop screen. */
public final class DuaResIds {
    public static final int cropButton = R.id.crop_button;
    public static final int pickImageButton = R.id.pick_image_button;

    private DuaResIds() {
    }
}
