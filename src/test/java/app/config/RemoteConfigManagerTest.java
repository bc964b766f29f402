package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;

import org.junit.Test;

public class RemoteConfigManagerTest {
    private final RemoteConfigManager manager = RemoteConfigManager.INSTANCE;

    @Test
    public void itemsChangeOnlyWhenTheirUtimeDiffers() {
        assertTrue(manager.hasChanged(null, JsonParser.parseString("{\"utime\":1}")));
        assertFalse(manager.hasChanged(JsonParser.parseString("{\"utime\":1,\"a\":1}"), JsonParser.parseString("{\"utime\":1,\"a\":2}")));
        assertTrue(manager.hasChanged(JsonParser.parseString("{\"utime\":1}"), JsonParser.parseString("{\"utime\":2}")));
    }

    @Test
    public void parseAndUtimesOfSections() {
        assertEquals(7L, manager.getMaxUtime(manager.parseConfig("{\"dev\":{\"utime\":7,\"f\":{}}}").get("dev")));
        assertEquals(0L, manager.getUtime(JsonParser.parseString("[1]")));
    }
}
