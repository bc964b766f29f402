package com.dorvirio.android_service.one_pixel_activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import app.screen.ScreenManager;

/**
 * The one-pixel activity shown while the screen is off, so the process counts as foreground.
 * ScreenManager holds it and finishes it when the screen comes on.
 */
public final class ScreenActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        ScreenManager.companion.getInstance().setActivity(this);
    }

    @Override
    protected void onDestroy() {
        ScreenManager manager = ScreenManager.companion.getInstance();
        if (manager.activity == this) {
            manager.setActivity(null);
        }
        super.onDestroy();
    }
}
