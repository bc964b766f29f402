package ad.support;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import t.n.a.ads.ImageLoadListener;

/** Ad images through Glide, reporting each stage to an ImageLoadListener. */
public final class ImageLoader {
    private ImageLoader() {}

    /** Loads url without a view (to warm the cache or measure it). */
    public static void load(Context context, String url, ImageLoadListener listener) {
        Glide.with(context).load(url).into(new CustomTarget<Drawable>() {
            @Override public void onLoadStarted(Drawable placeholder) { if (listener != null) listener.onLoadStarted(); }
            @Override public void onResourceReady(Drawable resource, Transition<? super Drawable> t) { if (listener != null) listener.onResourceReady(resource); }
            @Override public void onLoadFailed(Drawable errorDrawable) { if (listener != null) listener.onLoadFailed(new GlideException("load failed: " + url)); }
            @Override public void onLoadCleared(Drawable placeholder) { if (listener != null) listener.onLoadCleared(); }
        });
    }

    /** Loads url into view; onImageShown follows a ready image. */
    public static void loadInto(Context context, ImageView view, String url, ImageLoadListener listener) {
        if (view == null) { // a screen without that image view (the splash has no icon): loaded, not shown
            load(context, url, listener);
            return;
        }
        if (listener != null) listener.onLoadStarted();
        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean first) {
                if (listener != null) listener.onLoadError(e != null ? e : new GlideException("load failed: " + url));
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource source, boolean first) {
                if (listener != null) { listener.onResourceReady(resource); listener.onImageShown(); }
                return false;
            }
        }).into(view);
    }

    /** Loads url into view, showing placeholderId until it arrives. */
    public static void load(Context context, ImageView view, String url, int placeholderId) {
        Glide.with(context).load(url).placeholder(placeholderId).into(view);
    }
}
