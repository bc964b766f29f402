package com.torrono.sdk.channel.channel.cylalix.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.iab.omid.library.flatads.adsession.media.MediaEvents;

import java.util.List;

import app.cylalix.tracker.MediaEventsWrapper;
import lib.ads.sdk.omsdk.model.session.AdSessionRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An interstitial's OM session hands its video a tracker that reaches the session's media events, and records its impression. */
@RunWith(RobolectricTestRunner.class)
public class FlatInterstitialActionTest {

    @Test
    public void videoEventsReachTheSessionAndImpressionIsRecorded() {
        FlatInterstitialAction action = FlatInterstitialAction.Companion.a(new View(RuntimeEnvironment.getApplication()));
        AdSessionRequest request = new AdSessionRequest();
        request.setVendorKey("vendor");
        MediaEventsWrapper[] tracker = new MediaEventsWrapper[1];
        action.createOmVideoEvent(request, t -> { tracker[0] = (MediaEventsWrapper) t; return kotlin.Unit.INSTANCE; });
        tracker[0].start(15000, 1f);
        tracker[0].firstQuartile();
        tracker[0].midpoint();
        MediaEvents events = tracker[0].mediaEvents;
        assertEquals(List.of("start 15000.0 1.0", "firstQuartile", "midpoint"), events.events);

        assertFalse(action.isPlayer());
        action.loadAndImp();
        assertTrue(action.isPlayer());
    }
}
