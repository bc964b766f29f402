// Stand-in for the Orhanobut logger (com.orhanobut:logger, JitPack only): writes each line to android.util.Log under its tag.
package com.orhanobut.logger;

import android.util.Log;

public final class PrettyFormatStrategy implements FormatStrategy {
    private final String tag;

    private PrettyFormatStrategy(String tag) {
        this.tag = tag;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, String onceTag, String message) {
        Log.println(Math.min(Math.max(priority, Log.VERBOSE), Log.ASSERT), onceTag == null ? tag : tag + "-" + onceTag, message);
    }

    public static final class Builder {
        private String tag = "PRETTY_LOGGER";

        public Builder methodCount(int count) {
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public PrettyFormatStrategy build() {
            return new PrettyFormatStrategy(tag);
        }
    }
}
