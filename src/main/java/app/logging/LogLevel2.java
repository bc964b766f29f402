/*
 * Log levels with numeric priorities running from 7 for NONE down to 2 for TRACE, so a higher
 * number means a more severe level; getPriority and the int valueOf convert between the two, and
 * toString asks DiskSpaceProbe for a name by priority.
 */
package app.logging;

import core.log.DiskSpaceProbe;

public enum LogLevel2 {
    NONE,
    ERROR,
    WARN,
    INFO,
    DEBUG,
    TRACE;

    /**
     * INFO reaches the default branch and gets 4; for example WARN yields 5, and valueOf(5) maps
     * back to WARN.
     */
    public final int getPriority() {
        switch (this) {
            case NONE:
                return 7;
            case ERROR:
                return 6;
            case WARN:
                return 5;
            case DEBUG:
                return 3;
            case TRACE:
                return 2;
            default:
                return 4;
        }
    }

    // Maps a priority back to its level; unmapped values fall back to INFO.
    public static LogLevel2 valueOf(int i) {
        switch (i) {
            case 2:
                return TRACE;
            case 3:
                return DEBUG;
            case 5:
                return WARN;
            case 6:
                return ERROR;
            case 7:
                return NONE;
            default:
                return INFO;
        }
    }

    /**
     * Builds a new array on each call, ordered from NONE to TRACE.
     */
    public static LogLevel2[] allLevels() {
        return new LogLevel2[]{NONE, ERROR, WARN, INFO, DEBUG, TRACE};
    }

    @Override
    public final String toString() {
        return DiskSpaceProbe.getLevelName(getPriority(), true);
    }
}
