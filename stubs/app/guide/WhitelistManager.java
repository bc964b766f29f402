// Stand-in of the whitelist-task SDK's manager (guide.whitelist.task.sdk, not on Maven Central): no vendor ROM runs here, so auto tasks are off unless -Dstub.whitelist.enabled / -Dstub.whitelist.supported say true.
package app.guide;

public final class WhitelistManager {
    public static final WhitelistManager instance = new WhitelistManager();

    public boolean isEnabled() {
        return Boolean.getBoolean("stub.whitelist.enabled");
    }

    public boolean isSupported() {
        return Boolean.getBoolean("stub.whitelist.supported");
    }
}
