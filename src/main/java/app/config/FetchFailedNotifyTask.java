/*
 * Tells every registered fetch listener that the fetch failed by calling onResult(false).
 * notifyFetchFailed posts the shared INSTANCE to the main thread, and the live list is iterated
 * without a copy.
 */
package app.config;

import java.util.Iterator;

import app.config.api.BooleanCallback;

public final class FetchFailedNotifyTask implements Runnable {

    @Override
    public final void run() {
        Iterator listenerIterator = RemoteConfigManager.INSTANCE.getFetchListeners().iterator();

        while(listenerIterator.hasNext()) {
            BooleanCallback listener = (BooleanCallback)listenerIterator.next();
            listener.onResult(false);
        }

    }

    private FetchFailedNotifyTask() {
    }


    public static final FetchFailedNotifyTask INSTANCE = new FetchFailedNotifyTask();
}
