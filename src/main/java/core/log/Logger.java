package core.log;

/** A named logger of the tracker's diagnostics. */
public interface Logger {
    void debug(Object message);

    void info(Object message);

    void warn(Object message);

    void error(Object message);
}
