/*
 * Receives the outcome of one ConfigRequest, carrying the signature and start time that
 * requestUpdate captured. On a non-null reply it hands work to a background thread, which applies
 * the config, saves it for IPC and writes the cache and signature files. It then reports a success
 * event with wait time and reply length. A null reply or an error notifies IPC and fetch listeners
 * of failure and reports a config_request_fail event. Both paths clear pendingRequest so the next
 * requestUpdate can send.
 */
package app.config;

import java.io.File;

import app.util.thread.TaskExecutor;
import app.network.http.BaseHttpRequest.ResponseCallback;
import app.core.impl.EventFactory;
import app.common.log.Logger;

public final class UpdateCallback implements ResponseCallback<String> {

    /**
     * Captured when requestUpdate sent the request; it becomes the stored signature only after a
     * successful apply.
     */
    private final String signature;
    private final long startTime;
    @Override
    public void onError(Exception error, Object extra) {
        Logger.error("config", "update config fail", (Throwable)error);
        app.config.ipc.ConfigIpcManager.INSTANCE.notifyUpdateFail();
        RemoteConfigManager.INSTANCE.notifyFetchFailed();
        // Failures while reporting, such as configSource being unset, are printed and swallowed so
        // pendingRequest still gets cleared.
        try {
            EventFactory.create("config_request_fail")
                    .put("wait_time",String.valueOf(System.currentTimeMillis() - startTime))
                    .put("reason", "request_error_" + (error != null? error.toString():null))
                    .send(RemoteConfigManager.INSTANCE.getConfigSource().getMode());
        } catch (Exception reportError) {
            reportError.printStackTrace();
        }

        RemoteConfigManager.pendingRequest = (ConfigRequest)null;
    }

    @Override
    public void onSuccess(String data, Object extra, boolean fromCache) {
        // Only a null body takes the failure path below.
        if(data != null) {
            Logger.info("config", "update config succ! data = " + data);
            // Parsing, merging and file writes run off the calling thread, and the success event
            // is sent without waiting for them.
            TaskExecutor.runInBackground((Runnable)(new Runnable() {
                public final void run() {
                    RemoteConfigManager.INSTANCE.applyRemoteConfig(data);
                    app.config.ipc.ConfigIpcManager.INSTANCE.saveUpdate(data);
                    File cacheFile = RemoteConfigManager.cacheFile;
                    if (cacheFile != null) {
                        // Serialized and written under lock so applyRemoteConfig can't change the
                        // cache mid-write.
                        synchronized(RemoteConfigManager.lock) {
                            String json = RemoteConfigManager.getGson().toJson(RemoteConfigManager.configCache);
                            ConfigIo.writeText(json, cacheFile);
                        }
                    }

                    // Set after applying, so a later requestUpdate with the same signature sends
                    // the new section times.
                    RemoteConfigManager.signature = signature;
                    File signatureFile = RemoteConfigManager.signatureFile;
                    if (signatureFile != null) {
                        ConfigIo.writeText(RemoteConfigManager.signature, signatureFile);

                    }

                }
            }));

            try {
                EventFactory.create("config_request_succ")
                        .put("wait_time",String.valueOf(System.currentTimeMillis() - startTime))
                        .put("vid_size", String.valueOf(data.length()))
                        .send(RemoteConfigManager.INSTANCE.getConfigSource().getMode());
            } catch (Exception reportError) {
                reportError.printStackTrace();
            }
        } else {
            Logger.warn("config", "update config succ! but data is empty！！！");
            app.config.ipc.ConfigIpcManager.INSTANCE.notifyUpdateFail();
            RemoteConfigManager.INSTANCE.notifyFetchFailed();

            try {
                EventFactory.create("config_request_fail")
                        .put("wait_time",String.valueOf(System.currentTimeMillis() - startTime))
                        .put("reason", "data_empty")
                        .send(RemoteConfigManager.INSTANCE.getConfigSource().getMode());
            } catch (Exception reportError) {
                reportError.printStackTrace();
            }
        }
        RemoteConfigManager.pendingRequest = (ConfigRequest) null;
    }

    public UpdateCallback(String signature, long startTime) {
        this.signature = signature;
        this.startTime = startTime;
    }
}
