/*
 * Contract to toggle ads, read retry count, clear state.
 */
package app.ad.api;

public interface AdControl {

    boolean isEnabled();

    int getRetryCount();

    void setEnabled(boolean enabled);

    void clearState();

    Boolean getLazyFlag();

}
