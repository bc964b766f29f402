/*
 * Shows the prayer card as a dialog-style window pinned to the bottom of the screen and stretched
 * to the full screen width. If a drawable is stored under the icon key, it is set as the
 * background of the icon view. Views are fetched through an id-to-view map that is built lazily
 * for each activity instance.
 */
package com.selbelix.prayer_card;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selbelix.R;

import java.util.HashMap;

public final class PrayerCardDialogActivity extends common.app.base.BaseActivity {

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touches outside the window do not finish the activity.
        setFinishOnTouchOutside(false);
        getWindow().setGravity(Gravity.BOTTOM);
        // The width comes from the measured screen width and the height wraps the content.
        getWindow().setLayout(app.device.DisplayUtil.INSTANCE.getScreenWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT);

        Drawable drawable = getDrawableByKey("key_icon");
        // With no stored drawable, the icon view keeps whatever background the layout gives it.
        if(drawable != null)
        {
            ImageView target = (ImageView) findViewCached(R.id.iv_prayer_icon);
            target.setBackground(drawable);
        }
    }

    @Override public int getLayoutId() { return R.layout.activity_dialog_prayer_card; }

    /**
     * Keys are boxed view ids; the map is created on the first lookup.
     */
    public HashMap _$_findViewCache;

    // Looks a view up once by id and keeps it for later calls.
    @Override public View findViewCached(int id) {
        if(_$_findViewCache == null) { _$_findViewCache = new HashMap(); }
        View view = (View) _$_findViewCache.get(id);
        // A null result is stored as well, so an id with no matching view is searched again on
        // every call.
        if(view == null)
        {
            view = findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }
}
