/*
 * Adapts a LogTarget to LogSink: every priority and tag is accepted and each message is passed on
 * unchanged.
 */
package app.log;

public class TargetSink implements LogSink {

    public final LogTarget delegate;

    public TargetSink(LogTarget target) {
        java.util.Objects.requireNonNull(target);
        this.delegate = target;
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        // There is no filtering, so the target receives every message.
        return true;
    }

    @Override
    public void println(int priority, String tag, String message) {
        delegate.println(priority, tag, message);
    }
}
