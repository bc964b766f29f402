/*
 * Two compile-time int constants exposed as public static final fields.
 */
package app.ads.sdk;

// Resource id constants.
public final class ResGroupH {
    public static final int idFirst = 2131886450;
    public static final int idSecond = 2131886452;
}
