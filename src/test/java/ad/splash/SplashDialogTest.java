package ad.splash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.dorvirio.feature.ad.mediator.publish.NativeAdView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash dialog closes on an app-open ad result, and not on a failed one. */
@RunWith(RobolectricTestRunner.class)
public class SplashDialogTest {

    private final AdListener2[] listener = new AdListener2[1];

    private static final SplashCallback QUIET = new SplashCallback() {
        public void onResult(int delayTime) {}
        public void onFallbackShow(Activity a, String show) {}
        public boolean shouldDismiss(Activity a, boolean force) { return false; }
    };

    private Dialog show(Activity activity) {
        SplashState.setAdHolder(new AdHolder() {
            public NativeAdView createView() { return new NativeAdView(activity); }
            public void clearListener() { listener[0] = null; }
            public void setListener(AdListener2 l) { listener[0] = l; }
            public SplashConfig buildConfig() { return new SplashConfig(true, 5000, 0, 5000); }
        });
        SplashManager.listener = QUIET;
        SplashManager.showDialog(activity, "slogan");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = SplashManager.getDialog();
        assertTrue(dialog instanceof SplashDialog);
        assertTrue(dialog.isShowing());
        assertNotNull(listener[0]);
        return dialog;
    }

    @Test
    public void appOpenResultClosesSplash() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = show(activity);
        listener[0].onEvent("app_open", new AdInfo(true, false, false, false), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void adsOffShowsPlainDialogOverContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new android.view.View(activity));
        SplashState.setAdHolder(new AdHolder() {
            public NativeAdView createView() { return null; }
            public void clearListener() {}
            public void setListener(AdListener2 l) {}
            public SplashConfig buildConfig() { return new SplashConfig(false, 5000, 0, 5000); }
        });
        SplashManager.listener = QUIET;
        SplashManager.showDialog(activity, "slogan");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SplashManager.getDialog() instanceof SplashDialog);
        assertTrue(SplashManager.getDialog().isShowing());
    }

    @Test
    public void failedAppOpenKeepsSplash() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = show(activity);
        listener[0].onEvent("app_open", new AdInfo(true, true, false, false), false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(dialog.isShowing());
    }
}
