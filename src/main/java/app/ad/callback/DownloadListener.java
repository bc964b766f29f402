/*
 * Three hooks for the start, finish and error stages of a process, where only onError receives a
 * string argument.
 */
package app.ad.callback;

/**
 * 生命周期回调，提供开始、完成和错误三个阶段钩子。
 */
public interface DownloadListener {
    void onFinish();

    void onError(String userTip);

    void onStart();
}
