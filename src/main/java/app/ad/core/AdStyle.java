/*
 * Constants only: two mode values and a fixed two-element int array.
 */
package app.ad.core;

public final class AdStyle {

    public static final int MODE_SINGLE = 0;

    public static final int MODE_MULTI = 1;

    public static final int[] THEME_ATTRS = new int[] { 2130968945, 2130969357 };

}
