/*
 * Shows the prayer card full screen behind a transparent status bar. If a background image is
 * stored under a key, createBackground stacks a colour layer on top of it, and the result becomes
 * the root container's background. When nothing is stored, the container keeps its layout
 * background. Views come from a lazily built map from id to view, as in the dialog variant.
 */
package com.selbelix.prayer_card;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selbelix.R;

import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;

public final class PrayerCardFullscreenActivity extends common.app.base.BaseActivity
{

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar bars = ImmersionBar.with(this);
        bars.statusBarColor(android.R.color.transparent);
        // The status bar settings queued on the builder only take effect once init runs.
        bars.init();

        Drawable background = this.createBackground();
        if(background != null)
        {
            ConstraintLayout target = (ConstraintLayout) findViewCached(R.id.layout_container);
            target.setBackground(background);
        }
    }

    @Override public int getLayoutId() { return R.layout.activity_fullscreen_prayer_card; }

    /**
     * Keys are boxed view ids; the map is created on the first lookup.
     */
    public HashMap _$_findViewCache;

    // Looks a view up once by id and keeps it for later calls.
    @Override public View findViewCached(int id) {
        if(_$_findViewCache == null) { _$_findViewCache = new HashMap(); }
        View view = (View) _$_findViewCache.get(id);
        // A stored null also takes this branch, so a missing view is looked up again on each call.
        if(view == null)
        {
            view = findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }

    // Lays a translucent dark overlay over the stored background image.
    public final Drawable createBackground()
    {
        Drawable drawable = this.getDrawableByKey("key_background");
        if(drawable != null)
        {
            ColorDrawable colour = new ColorDrawable(Color.parseColor("#B3382609"));
            // Layers draw in array order, so the colour is painted over the image.
            return new LayerDrawable(new Drawable[]{ drawable, colour });
        }
        // Null tells onCreate to leave the container's existing background in place.
        return null;
    }
}
