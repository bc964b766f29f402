/*
 * Glide target for plain bitmap loads that draws the decoded bitmap onto the plugin's texture and
 * answers the Result it was built with, so each load keeps its own reply.
 */
package app.imagetexture;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import io.flutter.plugin.common.MethodChannel;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class SizedBitmapTarget extends CustomTarget<Bitmap> {
    public final int width;
    public final int height;
    public final ImageTexturePlugin plugin;
    public final int textureId;
    public final MethodChannel.Result result;

    public SizedBitmapTarget(int width, int height, ImageTexturePlugin plugin, int textureId, MethodChannel.Result result) {
        this.width = width;
        this.height = height;
        this.plugin = plugin;
        this.textureId = textureId;
        this.result = result;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // A size of 0 falls back to the bitmap's own size: width 0, height 200 with a 640x480
        // bitmap gives a 640x200 surface.
        int finalWidth = width > 0 ? this.width : resource.getWidth();
        int finalHeight = height > 0 ? this.height : resource.getHeight();
        plugin.drawBitmapToSurface(textureId, resource, finalWidth, finalHeight);
        // The id is returned even when drawing was skipped for a missing entry or activity.
        result.success(textureId);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // do nothing
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        result.success(-1);
    }
}
