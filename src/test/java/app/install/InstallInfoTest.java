package app.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.feature.install.info.source.AttributionInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import activation.data.ActivationData;
import activation.data.ActivationPrefs;
import app.activation.ActivationManager;
import app.common.feature.activation.api.ActivationService;
import app.common.feature.activation.api.config.ActivationConfig;
import app.core.base.ServiceLocator;
import app.install.info.InstallInfoFacade;
import app.start.StartSession;

@RunWith(RobolectricTestRunner.class)
public class InstallInfoTest {
    @After
    public void clear() {
        System.clearProperty("stub.installreferrer");
        System.clearProperty("app.install.sources");
        System.clearProperty("app.install.adjust.token");
        System.clearProperty("stub.adjust.network");
    }

    @Test
    public void playReferrerReachesTheInstallInfo() throws Exception {
        System.setProperty("stub.installreferrer", "utm_source=google-play&utm_campaign=spring%20sale");
        InstallStartup.start(RuntimeEnvironment.getApplication());
        CountDownLatch told = new CountDownLatch(1);
        AttributionInfo[] got = new AttributionInfo[1];
        InstallInfoFacade.getFacade().dispatch(info -> {
            got[0] = info;
            told.countDown();
        });
        shadowOf(Looper.getMainLooper()).idle();
        told.await(5, TimeUnit.SECONDS);
        assertEquals("google-play", got[0].getChannel());
        AttributionInfo info = InstallInfoFacade.getFacade().getInstallInfo();
        assertEquals("spring sale", info.getSubChannel());
        assertEquals(60003, info.getWho());
    }

    @Test
    public void playReferrerReachesActivationFromTheStart() throws Exception {
        System.setProperty("stub.installreferrer", "utm_source=google-play&utm_campaign=spring%20sale");
        new StartSession(System.out);
        ActivationPrefs.prefs = null;
        // The start's install step registered activation's manager and device info.
        ActivationManager manager = (ActivationManager) ServiceLocator.get(ActivationService.class);
        CountDownLatch told = new CountDownLatch(1);
        manager.init(new ActivationConfig.Builder().setAutoActivate(true)
                .setInstallInfoListener(info -> told.countDown()).build());
        long end = System.currentTimeMillis() + 5000;
        while (told.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            told.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, told.getCount());
        ActivationData data = ActivationData.getInstance();
        assertEquals("google-play", data.extractChannel(data.getChannelInfo()));
        assertEquals("spring sale", data.extractSubChannel(data.getChannelInfo()));
    }

    @Test
    public void adjustNetworkComesBeforeThePlayReferrer() {
        System.setProperty("app.install.adjust.token", "token1");
        System.setProperty("stub.adjust.network", "Unity::x");
        InstallStartup.start(RuntimeEnvironment.getApplication());
        InstallInfoFacade.getFacade().dispatch(info -> { });
        AttributionInfo info = InstallInfoFacade.getFacade().getInstallInfo();
        assertEquals("Unity", info.getChannel());
        assertEquals(60007, info.getWho());
    }

    @Test
    public void noSourceAnswersGivesNoInstallInfo() {
        System.setProperty("app.install.sources", "huawei");
        InstallStartup.start(RuntimeEnvironment.getApplication());
        assertNull(InstallInfoFacade.getFacade().getInstallInfo());
    }
}
