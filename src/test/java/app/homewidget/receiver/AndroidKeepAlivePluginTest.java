package app.homewidget.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.start.StartSession;

@RunWith(RobolectricTestRunner.class)
public class AndroidKeepAlivePluginTest {

    @Test
    public void brandAndBatteryState() {
        StartSession session = new StartSession(System.out);
        String channel = "call com.selbelix.plugins/android_keep_alive_plugin ";
        assertEquals("result \"" + Build.BRAND + "\"", session.handle(channel + "getBrand"));
        assertTrue(session.handle(channel + "isIgnoringBatteryOptimizations").startsWith("result "));
    }

    @Test
    public void launchAZanPermissionListsTheBrandsRowsAndOpensTheVendorPage() throws Exception {
        org.robolectric.shadows.ShadowBuild.setBrand("Xiaomi");
        StartSession session = new StartSession(System.out);
        // No brandModel from Dart: the rows come from the asset sportSetting/xiaomi.json.
        assertEquals("result 2", session.handle("call com.selbelix.plugins/android_keep_alive_plugin launchAZanPermission {\"from\":\"home\"}"));
        android.content.Intent page = org.robolectric.Shadows.shadowOf(session.activity).getNextStartedActivity();
        assertEquals(com.selbelix.keepalive.ui.AZanPermissionActivity.class.getName(), page.getComponent().getClassName());

        com.selbelix.keepalive.ui.AZanPermissionActivity screen =
                org.robolectric.Robolectric.buildActivity(com.selbelix.keepalive.ui.AZanPermissionActivity.class, page).setup().get();
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(sdk.keepalive.ViewIds.permissionList);
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() < 2; i++) {
            StartSession.idle();
            Thread.sleep(20);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) collectTexts(list.getChildAt(i), titles);
        assertTrue(titles.toString(), titles.contains("Auto start") && titles.contains("Background settings"));

        // A row's click opens the vendor's settings page named in the asset.
        list.getChildAt(0).performClick();
        android.content.Intent vendor = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertTrue(String.valueOf(vendor), vendor.getComponent().getPackageName().startsWith("com.miui."));
    }

    @Test
    public void theLeaveDialogStillClosesThePageAfterThePageIsRecreated() {
        StartSession session = new StartSession(System.out);
        session.handle("call com.selbelix.plugins/android_keep_alive_plugin launchAZanPermission {\"from\":\"home\"}");
        android.content.Intent page = org.robolectric.Shadows.shadowOf(session.activity).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<com.selbelix.keepalive.ui.AZanPermissionActivity> screen =
                org.robolectric.Robolectric.buildActivity(com.selbelix.keepalive.ui.AZanPermissionActivity.class, page).setup();
        screen.get().showLeaveDialog();
        StartSession.idle();
        // As on rotation: the page is made again from its saved state, and the system makes the dialog again.
        android.os.Bundle saved = new android.os.Bundle();
        screen.pause().saveInstanceState(saved).stop().destroy();
        com.selbelix.keepalive.ui.AZanPermissionActivity again =
                org.robolectric.Robolectric.buildActivity(com.selbelix.keepalive.ui.AZanPermissionActivity.class, page).setup(saved).get();
        androidx.fragment.app.DialogFragment restored = (androidx.fragment.app.DialogFragment)
                again.getSupportFragmentManager().findFragmentByTag("AccessibilityLeaveDialog");
        ((androidx.appcompat.app.AlertDialog) restored.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StartSession.idle();
        assertTrue(again.isFinishing());
    }

    private static void collectTexts(android.view.View view, java.util.List<String> into) {
        if (view instanceof android.widget.TextView) into.add(((android.widget.TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), into);
        }
    }
}
