/*
 * Stacks a blurred background image under a centered VideoAdView. The constructor reads wrapWidth
 * and then builds both children. setBgFuzzy fills the background with a blurred copy of a bitmap,
 * and hide releases the video before hiding the whole view.
 */
package com.torrono.sdk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.ads.sdk.LayoutIds;
import lib.ads.sdk.Styleables;
import ad.banner.view.VideoAdView;
import ad.support.StackBlur;

public class AdMediaView extends FrameLayout {

    public VideoAdView mediaView;
    public ImageView backgroundImage;
    public final boolean wrapWidth;

    public AdMediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 解析属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.AdMediaView);

        // 获取对应属性
        wrapWidth = typedArray.getBoolean(Styleables.AdMediaView_wrapWidth, false);
        typedArray.recycle();

        // wrapWidth must already be read here, because initViews uses it to size the media view.
        initViews();
    }

    public void hide() {
        if (mediaView != null) {
            mediaView.release();
        }
        setVisibility(GONE);
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(LayoutIds.AD_MEDIA_VIEW, this);

        // The background is added before the media view so it draws underneath it.
        backgroundImage = new ImageView(getContext());
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(backgroundImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mediaView = new VideoAdView(getContext());
        LayoutParams mediaViewParams;
        // With wrapWidth, the video takes its content width at full height. Otherwise it spans the
        // full width and wraps its height.
        if (wrapWidth) {
            mediaViewParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            mediaViewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mediaViewParams.gravity = Gravity.CENTER;
        addView(mediaView, mediaViewParams);

    }


    public VideoAdView getMediaView() {
        return mediaView;
    }

    public void setBgFuzzy(Bitmap bitmap) {
        Runtime runtime = Runtime.getRuntime();
        try {
            // The blur runs only for a non-null bitmap whose byte count is below the runtime's
            // current total heap. Any Throwable, including OutOfMemoryError, is printed and leaves
            // the background as it was.
            if (bitmap != null && runtime.totalMemory() > bitmap.getByteCount()) {
                Bitmap blurBitmap = StackBlur.blur(bitmap, 15, false, 0.5f);
                backgroundImage.setImageBitmap(blurBitmap);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


}
