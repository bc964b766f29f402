/*
 * Four integer identifiers as compile-time constants, copied into referencing code when it
 * compiles.
 */
package autostart.plugin;

public final class ViewIds {
    public static final int firstId = 0x7f0a0153;
    public static final int secondId = 0x7f0a016f;
    public static final int thirdId = 0x7f0a0199;
    public static final int fourthId = 0x7f0a04cc;
}
