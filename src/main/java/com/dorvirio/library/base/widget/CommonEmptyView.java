package com.dorvirio.library.base.widget;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Empty-state layout whose image and text views are read through the getters.
 */
public class CommonEmptyView extends LinearLayout {

    public ImageView imageView;
    public TextView textView;

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    protected CommonEmptyView() {
        super(null);
    }
}
