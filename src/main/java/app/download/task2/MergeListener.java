/*
 * Receives the part file paths, the missing part paths and the destination file of a merge.
 */
package app.download.task2;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.List;

/**
 * 合并时才调用
 *
 */
public interface MergeListener {

    void onMerge(
            @NotNull List<String> partPaths,
            @NotNull List<String> missPaths,
            @NotNull File dstFile
    );
}
