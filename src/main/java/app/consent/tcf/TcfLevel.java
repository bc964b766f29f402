/*
 * Enumerates the two TCF levels with the integer codes that config values map to and that
 * needsConsent compares.
 */
package app.consent.tcf;

public enum TcfLevel {

    // 正常模式
    TCF_NORMAL(0),

    TCF_DISABLE_REQUEST(10);

    public final int code;

    TcfLevel(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    public static TcfLevel[] allLevels() {
        return new TcfLevel[]{TCF_NORMAL, TCF_DISABLE_REQUEST};
    }
}
