/*
 * Exposes three permission flags for keep-alive behaviour, covering battery and wake-lock
 * registration, process-kill reporting and battery-state reporting, with the implementation
 * resolved through ServiceLocator.
 */
package app.policy;

import core.locator.ServiceLocator;

public interface KeepAliveConfig {

    boolean isAllowRegisterBatteryAndWakeLock();

    boolean isAllowReportProcessKill();

    boolean isAllowReportBatteryStateInfo();

    Companion COMPANION = Companion.INSTANCE;

    final class Companion {
        /**
         * Resolved once, when Companion is first initialised, and getInstance returns this same
         * value on every call.
         */
        public static final KeepAliveConfig config = ServiceLocator.get(KeepAliveConfig.class);

        public static final Companion INSTANCE = new Companion();

        public final KeepAliveConfig getInstance() {
            return config;
        }
    }
}
