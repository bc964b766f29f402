/*
 * Runs on the main thread after a config update. It first tells every fetch listener the fetch
 * succeeded, then triggers the function listeners for each changed item. applyRemoteConfig fills
 * the two lists in step, so entry i of each names one changed section and item.
 */
package app.config;

import kotlin.collections.CollectionsKt;

import java.util.Iterator;
import java.util.List;

import app.config.api.BooleanCallback;

public final class ConfigNotifyTask implements Runnable {
    @Override
    public final void run() {
        // Iterates a copy, so a listener that registers or unregisters during its callback doesn't
        // disturb the loop.
        Iterator listenerIterator = CollectionsKt.toList((Iterable)(RemoteConfigManager.INSTANCE.getFetchListeners())).iterator();

        while(listenerIterator.hasNext()) {
            BooleanCallback listener = (BooleanCallback)listenerIterator.next();
            listener.onResult(true);
        }

        // Returns when no item changed; otherwise both lists are walked by one index and must be
        // the same length.
        if (!(this.functionNames.isEmpty() ^ true)) {
            return;
        }

        int size = this.configNames.size();
        for(int index = 0; index < size; ++index) {
            RemoteConfigManager.INSTANCE.notifyFunctionUpdate((String)this.configNames.get(index), (String)this.functionNames.get(index));
        }

    }


    public ConfigNotifyTask(List functionNames, List configNames) {
        this.functionNames = functionNames;
        this.configNames = configNames;
    }

    private final List configNames;
    private final List functionNames;
}
