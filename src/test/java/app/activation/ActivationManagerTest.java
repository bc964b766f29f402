package app.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvirio.feature.activation.publish.entity.DidEntity;
import com.dorvirio.feature.activation.request.ActivationException;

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
import app.common.feature.activation.api.config.DidCallback;
import app.core.base.ServiceLocator;
import service.api.DeviceInfo;
import stub.server.ActivationServerHandler;
import stub.server.StubServer;

/** Activation against the activation server stand-in, which refuses; and the install rules. */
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
        ActivationServerHandler.install(StubServer.get());
    }

    @Test
    public void aRefusedDidRequestStoresNoDid() {
        Exception[] failure = {null};
        manager.init(new ActivationConfig.Builder()
                .setContext(RuntimeEnvironment.getApplication())
                .setAutoActivate(false)
                .setHost(System.getProperty("app.activation.host"))
                .setDidCallback(new DidCallback<DidEntity>() {
                    public void onSuccess(DidEntity result) { }
                    public void onError(Exception e) { failure[0] = e; }
                }).build());
        manager.startActivation();
        long end = System.currentTimeMillis() + 5000;
        while (failure[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(failure[0] instanceof ActivationException);
        assertEquals(0, ((ActivationException) failure[0]).getStatus());
        assertNull(ActivationData.getInstance().getDidEntity());
        assertTrue(manager.needGetDid());
        assertFalse(manager.canInvokeInstall());
    }

    @Test
    public void installRules() {
        manager.init(new ActivationConfig.Builder().setAutoActivate(false).build());
        assertTrue("no install channel yet", manager.needInstall("google-play", null));
        ActivationData.getInstance().setInstallChannel("google-play");
        assertFalse("same channel", manager.needInstall("google-play", null));
        assertFalse("unknown channel", manager.needInstall("UNKNOWN", null));
        assertTrue("other channel", manager.needInstall("abc", null));
        manager.installCount = 5;
        manager.waitingInstall = false;
        manager.reInstall();
        assertFalse("capped at five", manager.installing);
    }
}
