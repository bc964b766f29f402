// Stand-in of com.yalantis.ucrop.view.OverlayView (uCrop): the crop frame over the image.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class OverlayView extends View {
    public static final int FREESTYLE_CROP_MODE_DISABLE = 0;

    private int freestyleCropMode = FREESTYLE_CROP_MODE_DISABLE;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFreestyleCropMode(int mode) {
        this.freestyleCropMode = mode;
    }

    public int getFreestyleCropMode() {
        return freestyleCropMode;
    }
}
