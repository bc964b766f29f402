/*
 * Callback contract for one SSR project fetch, reporting completion, failure or an intermediate
 * update.
 */
package app.cache.listener;

import app.cache.model.SsrProject;

public interface FetchListener {
    void onDone(SsrProject ssrProject);

    void onError(SsrProject ssrProject, Throwable th);

    void onUpdate(SsrProject ssrProject);
}
