/*
 * Writes each message to Android's system log and uses a fixed tag when none is given.
 */
package app.log;

import android.util.Log;

/**
 * 系统 Log 输出者
 */
public class LogcatPrinter implements LogPrinter {

    @Override
    public void println(final int priority, final String tag, final String msg) {
        // A null message fails here rather than inside Log.println.
        java.util.Objects.requireNonNull(msg);

        // tag 为 null 时使用默认 tag
        String realTag;

        if (tag == null) {
            realTag = "NO_TAG";
        } else {
            realTag = tag;
        }

        Log.println(priority, realTag, msg);
    }
}
