/*
 * Four integer identifiers set in a static initializer, so they are not compile-time constants and
 * are read at run time.
 */
package autostart.plugin;

public final class LayoutIds {
    public static final int firstLayoutId;
    public static final int secondLayoutId;
    public static final int thirdLayoutId;
    public static final int fourthLayoutId;

    static {
        firstLayoutId = 0x7f0d0023;
        secondLayoutId = 0x7f0d0024;
        thirdLayoutId = 0x7f0d0026;
        fourthLayoutId = 0x7f0d0027;
    }
}
