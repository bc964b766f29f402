/*
 * Produces a TaskInfo from an InterceptorChain, throwing DownloadException when it can't.
 */
package app.download.task2;

import androidx.annotation.NonNull;

import download.interceptor.InterceptorChain;

public interface TaskCreator {
    TaskInfo createTask(@NonNull InterceptorChain chain) throws com.sylalor.download.exception.DownloadException;
}
