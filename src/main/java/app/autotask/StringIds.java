/*
 * Two integer identifiers held as compile-time constants.
 */
package app.autotask;

public final class StringIds {
    public static final int firstResId = 2131689501;
    public static final int secondResId = 2131689503;

}
