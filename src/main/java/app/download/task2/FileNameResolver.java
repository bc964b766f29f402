/*
 * Contract for picking the file name to save a DownloadUrl under.
 */
package app.download.task2;

import androidx.annotation.NonNull;

public interface FileNameResolver {
    /**
     * resolve fileName
     * */
    public String resolveFileName(@NonNull DownloadUrl downloadUrl);
}
