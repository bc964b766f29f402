package com.sylalor.download.exception;

/**
 * An HTTP failure at a stage (http_open, http_read, http_close) with the response code (-1 when none).
 */
public class DownloadHttpException extends DownloadException {
    private final String stage;
    private final int responseCode;
    private final String url;

    public DownloadHttpException(String stage, int responseCode, String url, String message, Throwable cause) {
        super(stage, message, cause);
        this.stage = stage;
        this.responseCode = responseCode;
        this.url = url;
    }

    public DownloadHttpException(String stage, int responseCode, String url, String message) {
        this(stage, responseCode, url, message, null);
    }

    public DownloadHttpException(String stage, int responseCode, String url, Throwable cause) {
        this(stage, responseCode, url, cause == null ? null : cause.getMessage(), cause);
    }

    public String getStage() {
        return stage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int getHttpCode() {
        return responseCode;
    }

    public String getUrl() {
        return url;
    }

    /** A 4xx answer other than 408/429 will not change on retry. */
    @Override
    public boolean isFatal() {
        return responseCode >= 400 && responseCode < 500 && responseCode != 408 && responseCode != 429;
    }
}
