// Stand-in for the Orhanobut logger (com.orhanobut:logger, JitPack only): passes lines to its format strategy.
package com.orhanobut.logger;

public class AndroidLogAdapter {
    private final FormatStrategy formatStrategy;

    public AndroidLogAdapter(FormatStrategy formatStrategy) {
        this.formatStrategy = formatStrategy;
    }

    public boolean isLoggable(int priority, String tag) {
        return true;
    }

    public void log(int priority, String tag, String message) {
        formatStrategy.log(priority, tag, message);
    }
}
