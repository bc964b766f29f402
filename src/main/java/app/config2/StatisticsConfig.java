package app.config2;

import app.support.MmkvPreferences;

public final class StatisticsConfig {
    public static final StatisticsConfig INSTANCE = new StatisticsConfig();

    public final void setReportRemoteKey(boolean value) {
        MmkvPreferences.INSTANCE.putBoolean("statistics", "report_remote_key", value);
    }

    /**
     * Returns z when nothing is stored. RemoteReport passes its current switch as z.
     */
    public final boolean getReportRemoteKey(boolean z) {
        Boolean bool = MmkvPreferences.INSTANCE.getBoolean("statistics", "report_remote_key", z);
        return bool != null ? bool.booleanValue() : z;
    }
}
