package app.log;

/**
 * LogPrinter 接口,log 的输出目标
 */
public interface LogPrinter {

    /**
     * @param priority Log.VERBOSE DEBUG INFO WARN ERROR
     * @param tag      Log 的 Tag
     * @param msg      Log 内容
     */
    void println(int priority, String tag, String msg);
}
