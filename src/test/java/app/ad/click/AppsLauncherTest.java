package app.ad.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.torrono.sdk.core.domain.ad.common.InternalWebActivity;

/** Ad links open as a browsable view intent; in-app links open InternalWebActivity with url and file name. */
@RunWith(RobolectricTestRunner.class)
public class AppsLauncherTest {

    @Test
    public void openUrlStartsABrowsableViewIntent() {
        Application app = RuntimeEnvironment.getApplication();
        AppsLauncher.INSTANCE.openUrl(app, "https://ads.example/landing");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://ads.example/landing", started.getDataString());
    }

    @Test
    public void internalWebActivityLoadsTheUrlExtra() {
        Intent intent = new Intent().putExtra("url", "https://ads.example/page").putExtra("file_name", "Game");
        InternalWebActivity activity = org.robolectric.Robolectric.buildActivity(InternalWebActivity.class, intent).setup().get();
        assertEquals("https://ads.example/page", shadowOf(activity.webView).getLastLoadedUrl());
    }
}
