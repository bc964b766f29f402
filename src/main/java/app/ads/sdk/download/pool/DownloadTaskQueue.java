package app.ads.sdk.download.pool;

import java.util.concurrent.LinkedBlockingQueue;

/** Waiting download tasks, run in the order they were added. */
public class DownloadTaskQueue<E> extends LinkedBlockingQueue<E> {
}
