/*
 * A single integer identifier held as a compile-time constant.
 */
package app.autotask;

public final class StyleIds {

    public static final int styleResId = 2131952507;
}
