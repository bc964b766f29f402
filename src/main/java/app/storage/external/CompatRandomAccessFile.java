/*
 * Wraps random-access file access so a file that cannot be opened as a plain RandomAccessFile can
 * still be used through a DocumentRandomAccessFile on external storage. The constructor creates a
 * missing parent directory and opens the file at once. Each I/O method prefers randomAccessFile
 * when it is set and otherwise falls back to documentFile, throwing IOException when neither
 * exists. seek and write keep their own position count, and checked exceptions from opening and
 * closing are rethrown unchecked through sneakyThrow.
 */
package app.storage.external;

import android.content.Context;
import android.os.Build;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class CompatRandomAccessFile implements Closeable {
    public RandomAccessFile randomAccessFile;

    public final Context context;
    public final File file;
    public final String mode;

    /**
     * Tag used in this class's log messages.
     */
    public final String tag = "RandomAccessFileCompat";

    public DocumentRandomAccessFile documentFile;
    /**
     * Set by seek and advanced by write; it is not read inside this class.
     */
    public long position;

    /**
     * Closes whichever backing is set, preferring the plain file, and does nothing when neither is
     * set; with ignoreErrors false a close failure is rethrown unchecked.
     */
    public final void closeStream(boolean ignoreErrors) {
        if (this.randomAccessFile != null) {
            try {
                this.randomAccessFile.close();
            } catch (Exception e) {
                if (!ignoreErrors) {
                    throw sneakyThrow(e);
                }
            }
        } else if (this.documentFile != null) {
            try {
                this.documentFile.close();
            } catch (Exception e) {
                if (!ignoreErrors) {
                    throw sneakyThrow(e);
                }
            }
        }

    }


    /**
     * Throws IOException when neither backing is open.
     */
    public final FileDescriptor getFileDescriptor() throws IOException {
        FileDescriptor fd;
        if (this.randomAccessFile != null) {
            fd = this.randomAccessFile.getFD();
        } else {
            if (this.documentFile == null) {
                throw new IOException("RandomAccessFileCompat error, randomAccessFile is null");
            }

            fd = this.documentFile.getFileDescriptor();
        }

        return fd;
    }

    // Falls back to a document file on external storage; retries once when asked to.
    public final void openFile(boolean retry) {
        // Stays null when the plain open fails, so the assignment after the catch leaves
        // randomAccessFile null and later calls use documentFile.
        RandomAccessFile accessFile = null;
        try {
            accessFile = new RandomAccessFile(this.file, this.mode);
        } catch (Exception e) {
            LogDispatcher.INSTANCE.e(this.tag, "openRandomAccessFile error, file:" + this.file.getAbsolutePath() + " " + e);
            boolean opened = false;

            try {
                // The document fallback is tried only on API 21+ and only for files in external
                // storage; an exception here is logged and counted as not opened.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ExtFileHelper.INSTANCE.isInExternalStorage(this.file, this.context)) {
                    this.documentFile = new DocumentRandomAccessFile(this.context, this.file, this.mode);
                    opened = this.documentFile.open();
                }
            } catch (Exception ex) {
                LogDispatcher.INSTANCE.e(this.tag, "try to openRandomAccessDocumentFile error, file:" + this.file.getAbsolutePath() + ", " + ex);
            }

            // The first call repeats the whole open once unless the document fallback opened. The
            // original error is rethrown only from the non-retrying call, and only if the document
            // fallback did not open.
            if (retry && !opened) {
                this.openFile(false);
                return;
            } else if (!opened) {
                throw sneakyThrow(e);
            }
        }
        this.randomAccessFile = accessFile;

    }

    @Override
    public void close() throws IOException {
        this.closeStream(false);
    }

    /**
     * position is updated only after the backing seek succeeds.
     */
    public final void seek(long position) throws IOException {
        if (this.randomAccessFile != null) {
            this.randomAccessFile.seek(position);
        } else {
            if (this.documentFile == null) {
                throw new IOException("RandomAccessFileCompat error, randomAccessFile is null");
            }

            this.documentFile.seek(position);
        }

        this.position = position;
    }

    /**
     * position advances by len, e.g. writing 20 bytes at position 100 leaves it at 120.
     */
    public final void write(byte[] bytes, int offset, int len) throws IOException {
        if (this.randomAccessFile != null) {
            this.randomAccessFile.write(bytes, offset, len);
        } else {
            if (this.documentFile == null) {
                throw new IOException("RandomAccessFileCompat error, randomAccessFile is null");
            }

            this.documentFile.write(bytes, offset, len);
        }

        this.position += (long) len;
    }

    /**
     * The parent directory is made through the document helpers so it can be created on external
     * storage; because opening happens here, a failed open throws out of the constructor.
     */
    public CompatRandomAccessFile(Context context, File file, String mode) {
        this.context = context;
        this.file = file;
        this.mode = mode;
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            DocumentFileUtilsKt.ensureDir(parentFile, context);
        }

        this.openFile(true);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The unchecked cast is erased, so the original checked exception propagates unchanged;
        // the RuntimeException return type lets callers write throw sneakyThrow(e) to satisfy the
        // compiler.
        throw (T) throwable;
    }
}
