package com.selbelix.open_ad;

import static org.junit.Assert.assertTrue;

import app.start.StartSession;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** AdBreakActivity opened by its intent shows its launch screen; 2 s later it tries the ad (none is loaded) and reports it. */
@RunWith(RobolectricTestRunner.class)
public class AdBreakActivityTest {
    @Test
    public void openShowsTheLaunchScreenThenTriesTheAd() {
        StartSession session = new StartSession(new PrintStream(new ByteArrayOutputStream(), true));
        String shown = session.handle("open com.selbelix.open_ad.AdBreakActivity {\"extra_placement_id\":\"break_interstitial\"}");
        assertTrue(shown, shown.contains("launch_screen_root"));
        session.handle("wait 2");
        assertTrue(ShadowLog.getLogsForTag("event").stream().anyMatch(l -> l.msg.startsWith("interstitial_show {page_from=break_interstitial, act=fail")));
    }
}
