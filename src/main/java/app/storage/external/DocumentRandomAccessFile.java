/*
 * Seeks and writes on a file reached through the content resolver, using the raw descriptor of a
 * ParcelFileDescriptor. open must succeed before seek, write or getFileDescriptor, which otherwise
 * throw IOException. seek and write hold the class-wide LOCK, so descriptor operations are
 * serialised across all instances. On failure they close and reopen the descriptor and try again,
 * with at most five attempts. position mirrors the file offset so reopen can restore it after open
 * resets it.
 */
package app.storage.external;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class DocumentRandomAccessFile implements Closeable {
    /**
     * Null until open succeeds; each reopen replaces it.
     */
    public FileDescriptor fileDescriptor;
    public final Context context;
    public final File file;
    public final String mode;
    /**
     * Reset to 0 by open and restored by reopen.
     */
    public long position;
    // Held so the descriptor is not closed when the wrapper is collected.
    private ParcelFileDescriptor parcelFileDescriptor;

    /**
     * Asks getDocumentDir twice with the same arguments, then logs and returns false if there is
     * still no document; a FileNotFoundException from the resolver is rethrown unchecked.
     */
    public final boolean open() {
        androidx.documentfile.provider.DocumentFile file = ExtFileHelper.INSTANCE.getDocumentDir(this.file, this.context, false);
        if (file == null) {
            file = ExtFileHelper.INSTANCE.getDocumentDir(this.file, this.context, false);
        }

        if (file == null) {
            LogDispatcher.INSTANCE.e("RandomAccessDocumentFileApi21", "DocumentsUtils getDocumentFile return null, file:" + this.file.getAbsolutePath());
            return false;
        } else {
            ParcelFileDescriptor fd;
            try {
                fd = this.context.getContentResolver().openFileDescriptor(file.getUri(), this.mode);
            } catch (FileNotFoundException e) {
                throw sneakyThrow(e);
            }
            file.exists();
            // Opening resets position to 0, so a caller that needs the old offset has to seek
            // again, as reopen does.
            this.position = 0L;

            this.parcelFileDescriptor = fd;
            this.fileDescriptor = fd.getFileDescriptor();
            return true;
        }
    }

    /**
     * Errno failures from Os.close become IOException, and other exceptions are rethrown
     * unchecked; with ignoreErrors true, both a close failure and a descriptor that was never
     * opened are ignored.
     */
    public final void closeDescriptor(boolean ignoreErrors) throws IOException {
        if (this.fileDescriptor != null) {
            try {
                Os.close(this.fileDescriptor);
            } catch (Exception e) {
                if (!ignoreErrors) {
                    if (e instanceof ErrnoException) {
                        throw new IOException(e);
                    }

                    throw sneakyThrow(e);
                }
            }
        } else if (!ignoreErrors) {
            throw new IOException("not open!!!");
        }

    }

    public final FileDescriptor getFileDescriptor() throws IOException {
        FileDescriptor fd = this.fileDescriptor;
        if (fd == null) {
            throw new IOException("not open!!!");
        }
        return fd;
    }

    @Override
    public void close() throws IOException {
        this.closeDescriptor(false);
    }

    /**
     * Saves position before open resets it, then seeks back only when it was past 0; an
     * IOException from that seek is rethrown unchecked.
     */
    public final void reopen() {
        try {
            long savedPosition = this.position;
            this.closeDescriptor(true);
            this.open();
            if (savedPosition > 0L) {
                this.seek(savedPosition);
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }


    /**
     * Each errno failure closes and reopens the descriptor before the next attempt; error is
     * cleared by a successful attempt, so only the outcome of the final attempt decides whether
     * this throws.
     */
    public final void seek(long position) throws IOException {
        if (this.fileDescriptor == null) {
            throw new IOException("not open!!!");
        } else {
            synchronized (LOCK) {
                ErrnoException error = null;
                int count = 0;

                do {
                    ++count;

                    try {
                        Os.lseek(this.fileDescriptor, position, OsConstants.SEEK_SET);
                        error = null;
                    } catch (ErrnoException e) {
                        error = e;
                        this.closeDescriptor(true);
                        this.open();
                    }
                } while (count < 5);

                // The last errno failure is reported as an IOException that carries it as the
                // cause.
                if (error != null) {
                    throw new IOException(error.getMessage(), error);
                } else {
                    this.position = position;
                }
            }
        }
    }

    /**
     * -101 marks a failed attempt that should be retried; between attempts reopen restores the
     * saved position so the write lands at the same offset.
     */
    public final void write(byte[] bytes, int offset, int len) throws IOException {
        if (this.fileDescriptor == null) {
            throw new IOException("not open!!!");
        } else {
            synchronized (LOCK) {
                int count = 0;

                int written;
                do {
                    ++count;

                    try {
                        written = Os.write(this.fileDescriptor, bytes, offset, len);
                    } catch (Exception e) {
                        // Exceptions other than errno and I/O errors escape at once without a
                        // retry.
                        if (!(e instanceof ErrnoException) && !(e instanceof IOException)) {
                            throw sneakyThrow(e);
                        }

                        LogDispatcher.INSTANCE.e("RandomAccessDocumentFileApi21", "write sdcard error!! current write count = " + count + ", error = " + e + ", file:" + this.file.getAbsolutePath());
                        // Each of the first four failures triggers a reopen; the fifth throws.
                        if (count >= 5) {
                            throw new IOException(e);
                        }

                        this.reopen();
                        written = -101;
                    }
                } while (written == -101);
            }

            // position advances by len once a write attempt has succeeded.
            this.position += (long) len;
        }
    }

    public DocumentRandomAccessFile(Context context, File file, String mode) {
        this.context = context;
        this.file = file;
        this.mode = mode;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Static, so every instance shares this one lock.
     */
    public static final Object LOCK = new Object();
}
