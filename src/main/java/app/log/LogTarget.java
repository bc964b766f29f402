/*
 * Bare output destination for priority, tag and message, with no filter check.
 */
package app.log;

/**
 * 日志接收目标
 */
public interface LogTarget {

    void println(int priority, String tag, String message);
}
