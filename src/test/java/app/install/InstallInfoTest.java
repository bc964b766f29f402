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

import app.install.info.InstallInfoFacade;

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
