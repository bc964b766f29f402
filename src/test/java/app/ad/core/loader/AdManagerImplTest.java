package app.ad.core.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.ad.mediation.AdLoader2;
import app.ad.mediation.MediationOptions;
import app.ad.mediator.model.AdRequest2;
import app.ad.mediator.model.AdSourceFactory;
import app.ad.mediator.model.AdStatus;
import app.ad.mediator.provider.Ad2;
import app.base.AppContext;
import app.core.api.AdRequestScope;
import app.core.api.EntryFactory;
import app.core.api.EventBuilder;
import app.core.base.ServiceLocator;
import stub.server.AdMediationHandler;
import stub.server.StubServer;

/** The mediation core: placements from the mediation server, and the waterfall over the networks. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerImplTest {

    private final List<String> events = new ArrayList<>();
    /** The networks that fill; any other answers "no fill". */
    private final List<String> filling = new ArrayList<>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(context);
        ServiceLocator.register(AdRequestScope.class, (section, function) -> (key, def) -> def);
        ServiceLocator.register(EntryFactory.class, event -> new Recorder(event));
        StubServer server = StubServer.get();
        AdMediationHandler.install(server);
        server.put(AdMediationHandler.KEY, "{\"versioncode\":\"7\",\"adPlacements\":[{\"id\":\"home_native\","
                + "\"format\":\"native\",\"adRequests\":[{\"platform\":\"admob\",\"unitid\":\"a1\",\"worth\":\"5\"},"
                + "{\"platform\":\"facebook\",\"unitid\":\"f1\",\"worth\":\"3\"}]}]}");
    }

    @Test
    public void placementsComeFromTheServerAndTheWaterfallFallsThrough() {
        AdManagerImpl manager = new AdManagerImpl();
        manager.init(new MediationOptions.Builder().withStrategy(new Networks())
                .withUrl(System.getProperty("app.ad.mediation.url")).build());
        // Retrofit answers on its own thread off Android, so wait for the stored config itself.
        waitFor(() -> manager.config != null && "7".equals(manager.config.getVersioncode()));
        assertEquals("7", manager.config.getVersioncode());
        assertTrue(manager.prefs.getString("ad_config_key", "").contains("home_native"));

        assertEquals(null, manager.getPlacement(RuntimeEnvironment.getApplication(), "unknown"));

        filling.add("facebook");
        AdLoader2 loader = manager.getPlacement(RuntimeEnvironment.getApplication(), "home_native");
        boolean[] loaded = {false};
        loader.addListener(new AdLoader2.AdLoadCallback() {
            public void onAdClicked(Ad2 ad) { }
            public void onAdRequestIntercept(String placementId) { }
            public void onAdClosed(Ad2 ad, boolean b) { }
            public void onAdError(int code, String msg) { }
            public void onAdLoaded() { loaded[0] = true; }
        });
        loader.loadAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(loaded[0]);
        assertEquals("facebook", loader.getCurrentAd().getPlatform());
        assertTrue(events.contains("ad_mediator_pull fail admob"));
        assertTrue(events.contains("ad_mediator_pull suc facebook"));
    }

    @Test
    public void aConfigWithoutPlacementsIsTakenWhileALoaderIsOut() {
        AdManagerImpl manager = new AdManagerImpl();
        manager.init(new MediationOptions.Builder().withStrategy(new Networks())
                .withUrl(System.getProperty("app.ad.mediation.url")).build());
        waitFor(() -> manager.config != null && "7".equals(manager.config.getVersioncode()));
        assertTrue(manager.getPlacement(RuntimeEnvironment.getApplication(), "home_native") != null);

        StubServer.get().put(AdMediationHandler.KEY, "{\"versioncode\":\"8\"}");
        manager.requestConfig(false);
        waitFor(() -> "8".equals(manager.config.getVersioncode()));
        assertEquals("8", manager.config.getVersioncode());
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Network adapters that fill when their network is in {@link #filling}. */
    private final class Networks implements AdSourceFactory {
        @Override
        public app.ad.mediator.model.AdLoader2 createLoader(String network, String type) {
            return (context, request, callback) -> {
                if (filling.contains(network)) callback.onAdsLoaded(Collections.singletonList(new FakeAd(network)));
                else callback.onAdError(3, "no fill");
            };
        }

        @Override
        public AdStatus getProvider() {
            return new AdStatus(true, "test");
        }
    }

    private static final class FakeAd implements Ad2 {
        private final String platform;

        FakeAd(String platform) { this.platform = platform; }

        public String getUniqueId() { return platform + "-1"; }
        public Object getRawAd() { return this; }
        public String getFormat() { return "native"; }
        public app.ad.mediation.AdSettings getStatus() { return null; }
        public String getTitle2() { return ""; }
        public String getDescription2() { return ""; }
        public String getIconUrl() { return ""; }
        public String getActionText() { return ""; }
        public String getCallToAction() { return ""; }
        @Override public String getPlatform() { return platform; }
    }

    /** Records "event result platform" of each report. */
    private final class Recorder implements EventBuilder {
        private final String event;
        private final java.util.Map<String, String> params = new java.util.HashMap<>();

        Recorder(String event) { this.event = event; }

        public EventBuilder put(String key, String value) { params.put(key, value); return this; }
        public EventBuilder putAll(Map map) { params.putAll(map); return this; }
        public EventBuilder withPriority(int priority) { return this; }
        public void report() { events.add(event + " " + params.get("result") + " " + params.get("platform")); }
        public void reportPercent(int percent) { report(); }
    }
}
