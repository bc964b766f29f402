/*
 * Holds the boxed flags that AppConfig reads during its static initialization.
 */
package app.config3;

public final class BuildFlags {


    public static final Boolean addNetworkPermission = Boolean.TRUE;

    /**
     * Copies addNetworkPermission, so release is TRUE here; this line must stay below that field
     * or it reads null.
     */
    public static final Boolean isRelease = BuildFlags.addNetworkPermission;

    public static final Boolean showLog = Boolean.FALSE;

    public static final Boolean featureFlag = BuildFlags.showLog;
}
