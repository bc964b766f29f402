// Stand-in for the Orhanobut logger (com.orhanobut:logger, JitPack only): how a line is written.
package com.orhanobut.logger;

public interface FormatStrategy {
    void log(int priority, String tag, String message);
}
