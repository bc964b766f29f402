package app.download.db;

import java.util.Map;

/** Row of DbMetadataInfo: what the server answered for a task key (redirect, length, type, extra headers). */
public final class MetadataInfo {
    private final String taskKey;
    private String redirectUrl;
    private long contentLength;
    private String contentType;
    private Map<String, String> ext;

    public MetadataInfo(String taskKey, String redirectUrl, long contentLength, String contentType, Map<String, String> ext) {
        this.taskKey = taskKey;
        this.redirectUrl = redirectUrl;
        this.contentLength = contentLength;
        this.contentType = contentType;
        this.ext = ext;
    }

    public String getTaskKey() { return taskKey; }
    public String getRedirectUrl() { return redirectUrl; }
    public void setRedirectUrl(String v) { redirectUrl = v; }
    public long getContentLength() { return contentLength; }
    public void setContentLength(long v) { contentLength = v; }
    public String getContentType() { return contentType; }
    public void setContentType(String v) { contentType = v; }
    public Map<String, String> getExt() { return ext; }
    public void setExt(Map<String, String> v) { ext = v; }
}
