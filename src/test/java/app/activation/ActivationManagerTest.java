package app.activation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvirio.feature.activation.publish.entity.DidEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import activation.data.ActivationData;
import activation.data.ActivationPrefs;
import app.base.AppContext;
import app.common.feature.activation.api.ActivationService;
import app.common.feature.activation.api.config.ActivationConfig;
import app.core.base.ServiceLocator;
import com.app.feature.install.info.source.AttributionInfo;
import service.api.DeviceInfo;

/** The rules deciding whether an attribution may lead to an install, and whether one is needed. */
@RunWith(RobolectricTestRunner.class)
public class ActivationManagerTest {

    private ActivationManager manager;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ActivationPrefs.prefs = null;
        manager = new ActivationManager();
        ServiceLocator.register(ActivationService.class, manager);
        ServiceLocator.register(DeviceInfo.class, new ActivationData());
    }

    @Test
    public void dispatchRules() {
        manager.init(new ActivationConfig.Builder().setAutoActivate(false).build());
        ActivationData data = ActivationData.getInstance();
        assertTrue("no install channel yet", manager.shouldDispatch(info("abc", 60003)));
        data.setInstallChannel("abc");
        assertFalse("other stored channel", manager.shouldDispatch(info("abc", 60003)));
        assertTrue("Kochava", manager.shouldDispatch(info("abc", 60006)));
        data.setInstallChannel("google-play");
        assertTrue("organic channel stored", manager.shouldDispatch(info("abc", 60003)));
        data.setInstallWho(60000);
        assertFalse("stored who 60000", manager.shouldDispatch(info("abc", 60007)));
    }

    @Test
    public void installRules() {
        manager.init(new ActivationConfig.Builder().setAutoActivate(false).build());
        assertTrue("no install channel yet", manager.needInstall("google-play", null));
        ActivationData.getInstance().setInstallChannel("google-play");
        assertFalse("same channel", manager.needInstall("google-play", null));
        assertFalse("unknown channel", manager.needInstall("UNKNOWN", null));
        assertTrue("other channel", manager.needInstall("abc", null));
        ActivationData.getInstance().setDidEntity(new DidEntity("d1", 1, "1", 1));
        manager.waitingInstall = false;
        manager.installCount = 5;
        manager.reInstall();
        assertFalse("capped at five", manager.installing);
        manager.installCount = 4;
        manager.reInstall();
        assertTrue("fifth attempt", manager.installing);
    }

    private static AttributionInfo info(String channel, int who) {
        AttributionInfo info = new AttributionInfo();
        info.channel = channel;
        info.who = who;
        return info;
    }
}
