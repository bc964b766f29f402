/*
 * Callbacks following an image load: cleared, started, ready with its Drawable, failed with
 * Glide's exception, shown, plus a separate error callback.
 */
package t.n.a.ads;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.GlideException;

public interface ImageLoadListener {

    void onLoadCleared();

    void onLoadStarted();

    void onResourceReady(Drawable resource);

    void onLoadFailed(GlideException e);

    void onImageShown();

    void onLoadError(GlideException it);
}
