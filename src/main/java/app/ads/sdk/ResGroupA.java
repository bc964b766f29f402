/*
 * Two compile-time int constants exposed as public static final fields.
 */
package app.ads.sdk;

// Resource id constants.
public final class ResGroupA {
    public static final int idFirst = 2130968709;
    public static final int idSecond = 2130968888;
}
