package app.download.db;

/**
 * Stored resume data of a BT download task, keyed by its task key.
 */
public final class BtResumeData {

    public String taskKey;

    /**
     * Blob stored in the resume_data column; when null it is bound as SQL NULL.
     */
    public byte[] resumeData;

    public final byte[] getResumeData() {
        return resumeData;
    }

    public final String getTaskKey() {
        return taskKey;
    }
}
