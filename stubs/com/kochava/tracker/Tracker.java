// Stand-in for the Kochava tracker SDK (b = start with the app GUID, a = retrieve the install attribution).
// The tracker's own jobs (app.tracking: the remote config, the install request, the deeplink waits) run as
// the SDK would run them; the init's remote config comes from -Dstub.kochava.init (JSON, default {}),
// the attribution from -Dstub.kochava.attribution (JSON; none means not attributed).
package com.kochava.tracker;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.tracker.result.TrackerResult;
import app.tracking.core.json.internal.JsonObject;
import app.tracking.core.json.internal.JsonObjectApi;
import app.tracking.sdk.job.internal.JobController;
import app.tracking.sdk.job.internal.ModuleContext;
import app.tracking.sdk.job.internal.ModuleNames;
import app.tracking.sdk.job.internal.ActionFactory;
import deeplink.install.DeeplinkAction;
import deeplink.install.InstantAppDeeplinkAction;
import deeplink.install.InstallAttributionJob;
import remoteconfig.RemoteConfigImpl;
import startup.StartupModule;

public final class Tracker {
    public interface AttributionListener {
        void onRetrievedInstallAttribution(TrackerResult result);
    }

    private static Tracker instance;
    public JobController controller;

    public static synchronized Tracker getInstance() {
        if (instance == null) instance = new Tracker();
        return instance;
    }

    /** Starts the tracker once for the app: its modules, the init, and the install request queued for sending. */
    public synchronized void b(Context context, String appGuid) {
        if (controller != null && controller.context.context == context.getApplicationContext()) return;
        controller = new JobController(new ModuleContext(context.getApplicationContext()));
        controller.add(StartupModule.create());
        controller.add(InstallAttributionJob.create());
        controller.context.session.init().setRemoteConfig(
                RemoteConfigImpl.fromJson(JsonObject.fromString(System.getProperty("stub.kochava.init", "{}"))));
        for (String section : new String[]{ModuleNames.CONFIG, ModuleNames.DEEPLINKS, ModuleNames.INSTALL,
                ModuleNames.INSTANT_APPS, ModuleNames.ATTRIBUTION, ModuleNames.NETWORKING, ModuleNames.GENERAL,
                ModuleNames.PRIVACY, ModuleNames.PUSH_NOTIFICATIONS, ModuleNames.SESSIONS, ModuleNames.REMOTE_CONFIG}) {
            controller.complete(section);
        }
        JsonObjectApi install = JsonObject.build();
        install.setString("action", "install");
        install.setString("kochava_app_id", appGuid == null ? "" : appGuid);
        install.setString("package", context.getPackageName());
        controller.context.session.getInstallQueue().add(install);
        controller.complete(ModuleNames.INSTALL_STATE);
    }

    /** Answers the install attribution once the install has been sent (the tracker's deeplink wait). */
    public void a(AttributionListener listener) {
        if (controller == null) return;
        ActionFactory instantApp = InstantAppDeeplinkAction.create();
        controller.hold(DeeplinkAction.create(), () -> controller.hold(instantApp, () -> {
            JSONObject raw;
            try {
                raw = new JSONObject(System.getProperty("stub.kochava.attribution", "{}"));
            } catch (JSONException e) {
                raw = new JSONObject();
            }
            instantApp.onAttributionResult(controller.context, raw.length() > 0);
            listener.onRetrievedInstallAttribution(new TrackerResult(raw));
        }));
    }
}
