package app.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.feature.install.info.source.AttributionInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.install.info.InstallInfoFacade;
import app.start.StartSession;
import stub.server.StubServer;

/** The Kochava, DSP and zip-comment install sources, from the start. */
@RunWith(RobolectricTestRunner.class)
public class InstallSourcesTest {
    @After
    public void clear() {
        for (String key : new String[]{"app.install.sources", "app.install.kochava.id", "stub.kochava.attribution", "stub.gaid"}) {
            System.clearProperty(key);
        }
        StubServer.get().put("dsp.attribution", "");
    }

    private static AttributionInfo dispatch() throws InterruptedException {
        AttributionInfo[] got = new AttributionInfo[1];
        InstallInfoFacade.getFacade().dispatch(info -> got[0] = info);
        long end = System.currentTimeMillis() + 8000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return got[0];
    }

    @Test
    public void kochavaAttributionComesAfterTheTrackerSentTheInstall() throws Exception {
        System.setProperty("app.install.sources", "");
        System.setProperty("app.install.kochava.id", "kgapp-1");
        System.setProperty("stub.kochava.attribution", "{\"campaign\":\"Unity_Ads\",\"site\":\"{\\\"campaign_name\\\":\\\"ramadan\\\"}\",\"timestamp\":"
                + System.currentTimeMillis() / 1000 + "}");
        StartSession session = new StartSession(System.out);
        AttributionInfo info = dispatch();
        assertEquals("Unity_Ads", info.getChannel());
        assertEquals("ramadan", info.getSubChannel());
        assertEquals(60006, InstallInfoFacade.getFacade().getInstallInfo().getWho());
        assertTrue(session.handle("server get tracker.install"), session.handle("server get tracker.install").contains("kgapp-1"));
    }

    @Test
    public void dspAttributionIsTheExtraSource() throws Exception {
        System.setProperty("app.install.sources", "extra");
        System.setProperty("stub.gaid", "gaid-7");
        StartSession session = new StartSession(System.out);
        session.handle("server put dsp.attribution {\"cha\":\"dsp-net\",\"sub\":\"summer\"}");
        AttributionInfo info = dispatch();
        assertEquals("dsp-net", info.getChannel());
        assertEquals("summer", InstallInfoFacade.getFacade().getInstallInfo().getSubChannel());
        assertEquals(60008, info.getWho());
    }

    @Test
    public void thePackedZipCommentComesFirst() throws Exception {
        StartSession session = new StartSession(System.out);
        File apk = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.closeEntry();
            zip.setComment("{\"channel\":\"store-x\",\"sub_channel\":\"v1\"}");
        }
        session.app.getApplicationInfo().sourceDir = apk.getPath();
        AttributionInfo info = dispatch();
        assertEquals("store-x", info.getChannel());
        assertEquals(60000, InstallInfoFacade.getFacade().getInstallInfo().getWho());
    }
}
