package com.dorvirio.android_auto_task.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.start.StartSession;
import app.widget.GuideView;
import lib.app.autotask.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class AccTipsActivityTest {

    @Test
    public void theGuidesAccessibilityButtonShowsTheTipThatATapCloses() {
        StartSession session = new StartSession(System.out);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
                new Intent(session.app, GuideActivity.class).putExtra("from", "home")).setup().get();
        guide.findViewById(ViewIds.accessButton).performClick();
        Intent tip = null;
        for (Intent next; (next = shadowOf(guide).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && AccTipsActivity.class.getName().equals(next.getComponent().getClassName())) tip = next;
        }
        assertNotNull("the tip was started", tip);

        AccTipsActivity tips = Robolectric.buildActivity(AccTipsActivity.class, tip).setup().get();
        ViewGroup content = tips.findViewById(android.R.id.content);
        GuideView view = (GuideView) content.getChildAt(content.getChildCount() - 1);
        // The looping animation plays its steps (the hand's tap among them) with their texts.
        session.handle("wait 6");
        TextView title = view.findViewById(app.features.autotask.ViewIds.titleId);
        assertTrue(title.getText().toString(), title.getText().toString().startsWith("Step"));
        view.performClick();
        assertTrue(tips.isFinishing());
    }
}
