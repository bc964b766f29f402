package app.live.room;

import android.app.Activity;
import android.content.Intent;

/** Opens the system picker for one image; the answer comes to the activity under requestCode. */
public final class PictureHelper {
    public static final PictureHelper instance = new PictureHelper();

    private PictureHelper() {
    }

    public void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
