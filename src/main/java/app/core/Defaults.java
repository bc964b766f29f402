package app.core;

/**
 * 默认对象
 */
public final class Defaults {

    /**
     * 默认Boolean类型标记
     */
    public static final Boolean DEFAULT_FLAG = Boolean.FALSE;

    /** Offline and fallback ad zones are on by default (FlatConfig). */
    public static final boolean offlineAdEnable = true;

}
