package app.download.listener;

/** Told when an interactive ad's page adds a download task (url, ad type, ad id). */
public interface TaskAddListener {
    void onTaskAdded(String url, String adType, String adId);
}
