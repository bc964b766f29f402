package com.selbelix.keepalive.ui;

import static org.junit.Assert.assertTrue;

import app.start.StartSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TipsActivityTest {

    @Test
    public void showsTheGuideTextOfItsIntent() {
        StartSession session = new StartSession(System.out);
        String shown = session.handle("open com.selbelix.keepalive.ui.TipsActivity {\"guide_des\":\"Turn on Autostart\"}");
        assertTrue(shown, shown.contains("TextView #tips_guide_text \"Turn on Autostart\""));
    }
}
