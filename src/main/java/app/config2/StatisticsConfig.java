package app.config2;

import app.support.MmkvPreferences;

public final class StatisticsConfig {
    public static final StatisticsConfig INSTANCE = new StatisticsConfig();

    public final void setReportRemoteKey(boolean value) {
        MmkvPreferences.INSTANCE.putBoolean("statistics", "report_remote_key", value);
    }

    /**
     * Returns def when nothing is stored. RemoteReport passes its current switch as def.
     */
    public final boolean getReportRemoteKey(boolean def) {
        Boolean bool = MmkvPreferences.INSTANCE.getBoolean("statistics", "report_remote_key", def);
        return bool != null ? bool.booleanValue() : def;
    }
}
