// Stand-in for Play Core's SplitInstallSessionState: one install session's status and bytes.
package com.google.android.play.core.splitinstall;

import java.util.List;

public final class SplitInstallSessionState {
    private final int sessionId, status, errorCode;
    private final long bytes, total;
    private final List<String> modules;

    SplitInstallSessionState(int sessionId, int status, int errorCode, long bytes, long total, List<String> modules) {
        this.sessionId = sessionId;
        this.status = status;
        this.errorCode = errorCode;
        this.bytes = bytes;
        this.total = total;
        this.modules = modules;
    }

    public int sessionId() { return sessionId; }
    public int status() { return status; }
    public int errorCode() { return errorCode; }
    public long bytesDownloaded() { return bytes; }
    public long totalBytesToDownload() { return total; }
    public List<String> moduleNames() { return modules; }

    @Override
    public String toString() {
        return "SplitInstallSessionState{sessionId=" + sessionId + ", status=" + status + ", errorCode=" + errorCode + ", modules=" + modules + "}";
    }
}
