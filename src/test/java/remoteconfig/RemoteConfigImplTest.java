package remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import app.tracking.core.json.internal.JsonObject;

/** The tracker's remote config read from JSON: defaults, read values, and a write and re-read. */
public class RemoteConfigImplTest {
    @Test
    public void readsTheSectionsAndWritesThemBack() {
        RemoteConfig config = RemoteConfigImpl.fromJson(JsonObject.fromString(
                "{\"attribution\":{\"enabled\":false,\"wait\":1.5},\"networking\":{\"queue_wait\":2.0},"
                        + "\"privacy\":{\"deny_event_names\":[\"a\",\"b\"],\"profiles\":[{\"name\":\"p1\"}]},\"general\":{\"x\":1}}"));
        assertFalse(config.getAttribution().isEnabled());
        assertEquals(1500, config.getAttribution().getWaitMillis());
        assertEquals(2000, config.getNetworking().getQueueWaitMillis());
        assertEquals("[a, b]", config.getPrivacy().getDenyEventNames().toString());
        assertEquals("p1", config.getPrivacy().getProfiles().get(0).getName());
        assertEquals(14400000, config.getConfig().getStalenessMillis());
        assertNull(config.getDeeplinks().getDeferredPrefetch());

        RemoteConfig again = RemoteConfigImpl.fromJson(JsonObject.fromString(config.toJson().toString()));
        assertEquals(1500, again.getAttribution().getWaitMillis());
        assertEquals(1, again.toJson().getJsonObject("general", false).getInt("x", 0));
        assertEquals(10000, again.getSamsungReferrer().getTimeoutMillis());
    }
}
