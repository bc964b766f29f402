package autostart.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import app.start.StartSession;
import com.dorvirio.android_auto_start.HuaweiGuideActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AutoStartPluginTest {

    @Test
    public void showGuideOpensTheHuaweiGuideWhereTheStartupPageExists() {
        ShadowBuild.setManufacturer("HUAWEI");
        String page = "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity";
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.huawei.systemmanager";
        info.activityInfo.name = page;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("android.intent.action.VIEW").setComponent(new ComponentName("com.huawei.systemmanager", page)), info);
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        StartSession session = new StartSession(new PrintStream(printed, true));

        assertEquals("result true", session.handle("call android_auto_start showGuide {\"localeName\":\"en\"}"));
        // The start shows the guide that the plugin started.
        String shown = printed.toString();
        assertTrue(shown, shown.contains("-> started " + HuaweiGuideActivity.class.getName() + "\n") && shown.contains("Button #autostart_open"));
    }

    @Test
    public void showGuideAnswersFalseOnOtherBrands() {
        ShadowBuild.setManufacturer("Google");
        StartSession session = new StartSession(System.out);
        assertEquals("result false", session.handle("call android_auto_start showGuide {\"localeName\":\"en\"}"));
    }
}
