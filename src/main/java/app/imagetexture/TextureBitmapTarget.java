/*
 * Glide target for quranSvg loads; it holds no Result and looks up the reply in the plugin's
 * pendingResults by id when a callback runs, so the latest loadImage call for the id is the one
 * answered.
 */
package app.imagetexture;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class TextureBitmapTarget extends CustomTarget<Bitmap> {
    public final int textureId;
    public final ImageTexturePlugin plugin;
    public final int width;
    public final int height;

    public TextureBitmapTarget(int textureId, ImageTexturePlugin plugin, int width, int height) {
        this.textureId = textureId;
        this.plugin = plugin;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        Log.i("FlutterImageTexture", "onResourceReady containsKey...textureId:" + textureId);
        // Removing the entry on completion stops a later release or load from clearing a target
        // that has already finished.
        plugin.glideRequests.remove((long) textureId);

        // width and height match the override set on the request, so the buffer matches the
        // decoded bitmap's requested size.
        plugin.drawBitmapToSurface(textureId, resource, width, height);

        MethodChannel.Result imageResult = plugin.pendingResults.get(textureId);
        if (imageResult != null) {
            imageResult.success(textureId);
        }
        // Removed after answering so the same reply is never sent twice.
        plugin.pendingResults.remove(textureId);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // do nothing
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        Log.i("FlutterImageTexture", "onLoadFailed containsKey...textureId:" + textureId);
        // Failure clears the stored target and answers -1 to whichever reply is waiting for this
        // id.
        plugin.glideRequests.remove((long) textureId);
        MethodChannel.Result imageResult = plugin.pendingResults.get(textureId);
        if (imageResult != null) {
            imageResult.success(-1);
        }
        plugin.pendingResults.remove(textureId);
    }
}
