// Stand-in of the whitelist-task SDK's guide statistics (guide.whitelist.task.sdk, not on Maven Central): events go to the log.
package guide.whitelist.task.sdk.stat;

import android.util.Log;

public final class GuideStatistics {
    private final String sessionType;

    public GuideStatistics(String sessionType) {
        this.sessionType = sessionType;
    }

    private void report(String event) {
        Log.i("GuideStatistics", event + " session=" + sessionType);
    }

    public void reportShow() { report("show"); }
    public void reportServiceConnected() { report("service_connected"); }
    public void reportOverlayGranted() { report("overlay_granted"); }
    public void reportPermissionsGranted() { report("permissions_granted"); }
    public void reportSettingsClick() { report("settings_click"); }
    public void reportSkipClick() { report("skip_click"); }
    public void reportTaskResult(int result) { report("task_result " + result); }
}
