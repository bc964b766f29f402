/*
 * Serves a byte range from a local file through the DataSource contract. open opens the file
 * read-only, seeks to position and reports the bytes left from there. read then reads straight
 * from that handle until end of file, and close releases it.
 */
package app.download.mix;

import com.sylalor.download.exception.DownloadFileException;

import app.download.DownloadFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileDataSource extends DataSource {

    public final File file;

    /**
     * Set by open and used by read and close; read throws IllegalStateException if open was not
     * called.
     */
    public RandomAccessFile randomAccessFile;

    public FileDataSource(String taskKey, File file, long position, long length) {
        super(taskKey, file.getAbsolutePath(), position, length);
        this.file = file;
    }

    @Override
    public void close() throws DownloadFileException {
        // Nothing is closed if open never ran, and the field keeps its old reference afterwards.
        if (randomAccessFile != null) {
            try {
                randomAccessFile.close();
            } catch (IOException ex) {
                throw new DownloadFileException(file, ex);
            }
        }
    }

    @Override
    public OpenResult open() throws DownloadFileException {
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
        } catch (IOException ex) {
            throw new DownloadFileException(file, ex);
        }
        try {
            if (randomAccessFile == null) {
                throw new IllegalStateException("Required value was null.");
            }
            randomAccessFile.seek(getPosition());
            if (randomAccessFile == null) {
                throw new IllegalStateException("Required value was null.");
            }
            // Length runs to end of file: a 5000-byte file read from position 1200 reports 3800.
            // partSupport is always true and ext is null.
            long contentLength = randomAccessFile.length() - getPosition();
            String uri = file.getAbsolutePath();
            String contentType = DownloadFileUtils.INSTANCE.guessMimeType(file.getName());
            return new OpenResult(contentLength, true, uri, contentType, null);
        } catch (IOException ex) {
            // IOException from seeking or sizing escapes unwrapped rather than as
            // DownloadFileException.
            throw sneakyThrow(ex);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws DownloadFileException {
        try {
            if (randomAccessFile == null) {
                throw new IllegalStateException("Required value was null.");
            }
            // Reads are bounded only by end of file, not by the length field.
            return randomAccessFile.read(buffer, offset, length);
        } catch (IOException ex) {
            throw new DownloadFileException(file, ex);
        }
    }

    @Override
    public String sourceName() {
        return "FileReadDataSource";
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
