package app.core;

/**
 * 默认对象
 */
public final class Defaults {

    /**
     * 默认Boolean类型标记
     */
    public static final Boolean DEFAULT_FLAG = Boolean.FALSE;

}
