package app.ads.sdk.net.model;

import java.io.Serializable;

/** State of one ad download: where it goes, how far it got and its status (0 none .. 5 finished). */
public class DownloadInfo implements Serializable {
    public static final int NONE = 0, WAITING = 1, LOADING = 2, PAUSE = 3, ERROR = 4, FINISH = 5;
    public String id;
    public String url;
    public String folder;
    public String fileName;
    public String filePath;
    public long totalSize = -1;
    public long currentSize;
    public float progress;
    public int status = NONE;
    public String errorMessage;
    public String title;
    public long speed;
    public transient Object extra;
}
