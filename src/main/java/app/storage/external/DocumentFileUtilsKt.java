/*
 * Static helpers that take the File first and the Context second, each forwarding to the matching
 * ExtFileHelper method with the arguments in the helper's order and returning its boolean result.
 */
package app.storage.external;

import android.content.Context;

import java.io.File;

public final class DocumentFileUtilsKt {

    public static final boolean deleteFile(File $this$deleteFile, Context context) {
        return ExtFileHelper.INSTANCE.deleteFile(context, $this$deleteFile);
    }

    public static final boolean ensureDir(File $this$ensureDir, Context context) {
        return ExtFileHelper.INSTANCE.ensureDir(context, $this$ensureDir);
    }

    public static final boolean renameFile(File $this$renameFile, Context context, File newFile) {
        return ExtFileHelper.INSTANCE.renameFile(context, $this$renameFile, newFile);
    }
}
