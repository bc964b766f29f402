package app.consent.tcf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The TCF region gate: EEA, UK and Switzerland in any letter case; elsewhere and unknown out. */
public class SplashClockTest {
    @Test
    public void regionsWhereConsentApplies() {
        assertTrue(SplashClock.isAllowed("DE"));
        assertTrue(SplashClock.isAllowed("no"));
        assertTrue(SplashClock.isAllowed("GB"));
        assertFalse(SplashClock.isAllowed("US"));
        assertFalse(SplashClock.isAllowed(""));
        assertFalse(SplashClock.isAllowed(null));
    }
}
