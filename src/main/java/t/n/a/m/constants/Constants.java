/*
 * Holds one shared Boolean flag, ENABLED, fixed to true at class load.
 */
package t.n.a.m.constants;

public final class Constants {
    public static final Boolean ENABLED = true;
}
