package app.attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import app.attribution.adjust.AdjustAttributionData;
import app.attribution.generic.GenericAttributionInfo;

public class AttributionRulesTest {
    @Test
    public void referrerQueryGivesChannelAndSubChannel() {
        GenericAttributionInfo info = new GenericAttributionInfo(60003, "utm_source=google-play&utm_campaign=spring%20sale&broken");
        assertEquals("google-play", info.getSource());
        assertEquals("spring sale", info.getSubChannel());
        assertEquals(60003, info.getWho());
        assertNull(new GenericAttributionInfo(60004, "utm_medium=organic").getSource());
    }

    @Test
    public void adjustNetworkKeepsThePartBeforeItsSeparator() {
        assertEquals("Unity", new AdjustAttributionData("tt:a tn:b net:Unity::x cam:c ca:nan").getChannel());
        assertEquals("", new AdjustAttributionData("net:Organic").getChannel());
        assertEquals(-1.0, new AdjustAttributionData("net:n ca:nan").getDoubleParam("ca"), 0.0);
        assertEquals("c", new AdjustAttributionData("net:n cam:c").getSubChannel());
    }
}
