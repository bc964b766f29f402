/*
 * Helpers that fetch the registered InstallConfig and check whether it names any sources.
 */
package app.install.config;

import app.core.base.ServiceLocator;
import com.app.feature.install.config.InstallConfig;

public final class InstallConfigs {
    /**
     * True only when getSourceNames is non-null and has at least one entry.
     */
    public static boolean hasSource(InstallConfig installConfig) {
        return (installConfig.getSourceNames() == null || installConfig.getSourceNames().isEmpty()) ? false : true;
    }

    public static InstallConfig loadInstallConfig() {
        InstallConfig installConfig = ServiceLocator.get(InstallConfig.class);
        // Throws rather than returning null, so callers such as the aggregator can dereference the
        // result directly.
        if (installConfig != null) {
            return installConfig;
        }
        throw new IllegalArgumentException("ISPInstallConfig can not be null !!!");
    }
}
