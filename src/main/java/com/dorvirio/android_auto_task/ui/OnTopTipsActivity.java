/*
 * Full-screen tips page built like AccTipsActivity: a GuideView is added over the window with
 * MATCH_PARENT in both directions, and a tap on it finishes the activity.
 */
package com.dorvirio.android_auto_task.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;

import app.autotask.StyleIds;
import app.widget.GuideView;

public final class OnTopTipsActivity extends androidx.appcompat.app.AppCompatActivity {


    public static final void onCloseClick(OnTopTipsActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");


        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme comes from StyleIds.styleResId, the same resource AccTipsActivity applies.
        setTheme(StyleIds.styleResId);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        GuideView switchView = new GuideView(this);
        addContentView(switchView, lp);
        OnTopTipsActivity activityRef = this;
        switchView.setOnClickListener(v -> onCloseClick(activityRef, v));
    }
}
