package t.n.a.o.config;

public final class SdkConfig {
    public static final Boolean ENABLED = true;
    /**
     * A boxed Integer is not a compile-time constant, so callers read it at runtime.
     */
    public static final Integer BUILD_CODE = 1041703;
}
