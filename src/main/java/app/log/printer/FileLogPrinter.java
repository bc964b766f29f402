/*
 * Writes log entries to a file on a scheduled background executor and flushes the writer once
 * logging goes quiet. Each call queues the formatted write, then replaces any pending flush with a
 * new one five seconds out. Writes and flushes share one executor, so a flush runs only after the
 * writes queued before it.
 */
package app.log.printer;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import com.app.feature.base.publish.log.LogManager;
import com.app.feature.base.publish.log.LogUtils;
import com.app.util.io.file.LogFileWriter;
import com.thread.pool.factory.ThreadPools;

public class FileLogPrinter implements LogManager.Printer {
    public final ScheduledExecutorService executor = ThreadPools.newScheduledExecutor("\u200bcom.dorvirio.feature.base.publish.log.impl.FileLogger");
    public File logFile;
    public ScheduledFuture pendingFlush;

    public FileLogPrinter(File file) {
        this.logFile = file;
        // LogFileWriter is set up with the parent directory, so writes below pass only the file
        // name.
        LogFileWriter.init(file.getParent());
    }

    public static File getLogFile(FileLogPrinter printer) {
        return printer.logFile;
    }

    @Override
    public void log(int priority, String tag, String message, Throwable throwable) {
        // The time is taken on the calling thread, so the entry keeps its call time even if the
        // write is delayed.
        long currentTimeMillis = System.currentTimeMillis();
        final Throwable error = throwable;
        final String logTag = tag;
        final String logMessage = message;
        final long timestamp = currentTimeMillis;
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder sb = new StringBuilder(logTag);
                    sb.append(":");
                    sb.append(logMessage);
                    if (error != null) {
                        sb.append(" error=");
                        sb.append(LogUtils.getStackTraceString(error));
                    }
                    // The formatted line is "tag:message", followed by " error=" and the stack
                    // trace when a throwable is given.
                    LogFileWriter.write(FileLogPrinter.getLogFile(FileLogPrinter.this).getName(), sb.toString(), false, timestamp);
                } catch (IOException e) {
                    // A failed write is reported to logcat and dropped; the entry is not retried.
                    Log.e("LoggerPrinter", e.toString());
                }
            }
        });
        // Flush once no further entry arrives within 5 seconds
        ScheduledFuture scheduledFuture = this.pendingFlush;
        if (scheduledFuture != null) {
            // cancel(false) does not interrupt a flush that is already running. Example: entries
            // at 0 s, 2 s and 4 s give a single flush near 9 s.
            scheduledFuture.cancel(false);
        }
        this.pendingFlush = this.executor.schedule(new Runnable() {
            @Override
            public void run() {
                LogFileWriter.flush();
            }
        }, 5000, TimeUnit.MILLISECONDS);
    }
}
