/*
 * Helpers for the config package: an argument check that throws AssertionError, a main-thread
 * Handler, and UTF-8 whole-file read and write. Read and write failures are logged, reported as a
 * "config_file_io_exception" event tagged read_file or write_file and sent with the mode of
 * RemoteConfigManager's config source, then swallowed, so callers never see an exception from file
 * I/O. Both file methods close their stream in a finally block.
 */
package app.config;

import android.os.Handler;
import android.os.Looper;

import app.config.api.ConfigSettings;
import app.core.api.EventBuilder;
import app.core.impl.EventFactory;
import app.common.log.Logger;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public final class ConfigIo {
    /**
     * Bound to the main looper at class load, so work posted here runs on the UI thread whatever
     * thread posts it.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Throws an {@link AssertionError} with the given message when {@code obj} is null,
     * {@code Boolean.TRUE} or an empty string.
     */
    public static final void require(Object obj, String message) {
        boolean booleanValue;
        boolean isEmpty = false;
        // Only Boolean and String values are inspected; any other non-null object, such as a
        // ConfigSettings, passes, which is how callers check that init has run.
        if (obj instanceof Boolean) {
            booleanValue = ((Boolean) obj).booleanValue();
        } else if (obj instanceof String) {
            CharSequence charSequence = (CharSequence) obj;
            if (charSequence == null || charSequence.length() == 0) {
                isEmpty = true;
            }
            booleanValue = isEmpty;
        } else {
            booleanValue = false;
        }
        if (obj == null || booleanValue) {
            throw new AssertionError(message);
        }
    }

    public static final Handler getMainHandler() {
        return mainHandler;
    }

    public static final String readText(File file) {
        InputStreamReader inputStreamReader = null;
        try {
            try {
                inputStreamReader = new InputStreamReader(new FileInputStream(file), "UTF-8");
                // Reads the whole stream into one string; the finally block closes the reader on
                // success and on failure.
                return TextStreamsKt.readText(inputStreamReader);
            } catch (Exception e) {
                Logger.error("config", "read text from file error！" + file.getAbsoluteFile(), e);
                try {
                    EventBuilder eventBuilder = EventFactory.create("config_file_io_exception").put("item_type", "read_file").put("reason", e.toString());
                    ConfigSettings configSource = RemoteConfigManager.INSTANCE.getConfigSource();
                    // When no config source is set, Intrinsics.throwNpe throws a
                    // NullPointerException that the inner catch prints, so the event is dropped
                    // and the empty string is still returned.
                    if (configSource != null) {
                        eventBuilder.send(configSource.getMode());
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // An empty string stands for any read failure, so callers cannot tell an
                // unreadable file from an empty one.
                return "";
            }
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Exception e3) {
                    Logger.error("config", "close file reader error！", e3);
                }
            }
        }
    }

    /**
     * Writes text as UTF-8, replacing any existing content. Failures are logged and reported but
     * never rethrown, so callers get no signal that the write was lost.
     */
    public static final void writeText(String text, File file) {
        OutputStreamWriter outputStreamWriter = null;
        try {
            try {
                outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
                // FileOutputStream truncates the file on open, and the writer buffers, so the text
                // may reach the file only when close runs in the finally block.
                outputStreamWriter.write(text);
            } catch (Exception e) {
                Logger.error("config", "write text to file error！" + file.getAbsoluteFile(), e);
                try {
                    EventBuilder eventBuilder = EventFactory.create("config_file_io_exception").put("item_type", "write_file").put("reason", e.toString());
                    ConfigSettings configSource = RemoteConfigManager.INSTANCE.getConfigSource();
                    if (configSource != null) {
                        eventBuilder.send(configSource.getMode());
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } finally {
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (Exception e3) {
                    Logger.error("config", "close file reader error！", e3);
                }
            }
        }
    }
}
