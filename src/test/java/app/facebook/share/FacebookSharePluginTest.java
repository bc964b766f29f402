package app.facebook.share;

import android.content.pm.PackageInfo;

import com.facebook.FacebookStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.start.StartSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FacebookSharePluginTest {

    @Test
    public void shareAnswersByTheInstalledFacebookApp() {
        StartSession session = new StartSession(System.out);
        assertEquals("result false", session.handle("call facebook_share isInstallFB"));
        String noApp = session.handle("call facebook_share shareToFeedFacebookLink {\"url\":\"https://x.example\"}");
        assertTrue(noApp, noApp.contains("\"result\":\"3\""));

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(session.app.getPackageManager()).installPackage(facebook);
        assertEquals("result true", session.handle("call facebook_share isInstallFB"));
        assertEquals("result {\"result\":\"1\",\"message\":\"post-" + (FacebookStandIn.shares.size() + 1) + "\"}",
                session.handle("call facebook_share shareToFeedFacebookLink {\"url\":\"https://x.example\",\"hashTag\":\"#jumua\"}"));
        assertTrue(FacebookStandIn.shares.toString().contains("link https://x.example #jumua"));
    }
}
