/*
 * Runs once in the background after init. It loads the cache file into configCache and the
 * signature file into the stored signature, then marks the manager ready. requestUpdate and
 * getOrCreateFunctionConfig block on readyCondition until this task opens it, so the flag is set
 * and the condition opened whether or not either file exists.
 */
package app.config;

import java.io.File;
import java.util.Map;

import app.common.log.Logger;

public final class InitTask implements Runnable {

    @Override
    public final void run() {
        Logger.info("config", "background init");
        File cacheFile  = RemoteConfigManager.cacheFile;
        Map temp = null;
        String  remoteConfigString = null;
        if (cacheFile != null)
        {
            if (cacheFile.exists()) {
                remoteConfigString = ConfigIo.readText(cacheFile);
                // Empty text is skipped, and text parseConfig can't read comes back null; both
                // leave the cache untouched.
                if ((remoteConfigString.length() == 0) ^ true) {
                    temp = RemoteConfigManager.INSTANCE.parseConfig((String) remoteConfigString);
                    if (!(temp == null || temp.isEmpty())) {
                        synchronized (RemoteConfigManager.lock) {
                            RemoteConfigManager.configCache.clear();
                            RemoteConfigManager.configCache.putAll(temp);
                            // Wrappers built before the load are dropped, so later lookups rebuild
                            // them from the loaded data.
                            RemoteConfigManager.functionCache.clear();
                        }

                        RemoteConfigManager.INSTANCE.updateLatestTime();
                    }
                }
            }
        }



        File signatureFile = RemoteConfigManager.signatureFile;
        if (signatureFile != null) {
            if (signatureFile.exists()) {
                RemoteConfigManager.signature = ConfigIo.readText(signatureFile);
            }
        }

        // ready is set before opening the condition so later callers skip block altogether.
        RemoteConfigManager.ready = true;
        RemoteConfigManager.readyCondition.open();

        app.config.ipc.ConfigIpcManager.INSTANCE.insertConfig();
        return;
    }

    private InitTask() {
    }

    public static final InitTask INSTANCE = new InitTask();
}
