/*
 * Static entry points that hand work intents to ExecutionService under the "dispatcher" label.
 * Stopping work demotes the running service to the background, and does nothing when no service is
 * running.
 */
package app.work;

import android.content.Context;
import android.content.Intent;

import com.dorvirio.android_service.service.ExecutionService;

public final class WorkDispatcher {

    public static final boolean enqueueWork(Context context, Intent work) {
        return ExecutionService.companion.dispatchWork(context, work, "dispatcher");
    }

    public static final void stopWork() {
        ExecutionService service = ExecutionService.companion.getRunningService();
        if (service != null) {
            service.demoteToBackground();
        }
    }
}
