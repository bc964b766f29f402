/*
 * Output contract that pairs a priority-and-tag filter check with the write itself.
 */
package app.log;

/**
 * 表示一个日志调用输出器
 */
public interface LogSink {

    boolean isLoggable(int priority, String tag);

    void println(int priority, String tag, String message);
}
