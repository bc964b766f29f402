package app.install.config;

import java.util.ArrayList;
import java.util.List;

import com.app.feature.install.config.InstallConfig;

/**
 * The app's install config, read from settings (system properties app.install.*): which sources
 * are on (app.install.sources, comma-separated; all by default), the Adjust token and Kochava id
 * (none by default), the attribution server's host and the build's channel.
 */
public final class SettingsInstallConfig implements InstallConfig {
    public static final String ALL_SOURCES = "zipcomment,walle,extra,channel,googleplay,huawei";

    private final List<String> sources = new ArrayList<>();

    public SettingsInstallConfig() {
        for (String name : System.getProperty("app.install.sources", ALL_SOURCES).split(",")) {
            if (!name.trim().isEmpty()) {
                sources.add(name.trim());
            }
        }
    }

    @Override public List<String> getSourceNames() { return sources; }

    @Override public boolean isZipCommentEnabled() { return sources.contains("zipcomment"); }

    @Override public boolean isWalleEnabled() { return sources.contains("walle"); }

    @Override public boolean isExtraEnabled() { return sources.contains("extra"); }

    @Override public boolean isChannelEnabled() { return sources.contains("channel"); }

    @Override public boolean isGooglePlayEnabled() { return sources.contains("googleplay"); }

    @Override public boolean isHuaweiEnabled() { return sources.contains("huawei"); }

    @Override public String getAdjustAppToken() { return System.getProperty("app.install.adjust.token", ""); }

    @Override public String getKochavaAppId() { return System.getProperty("app.install.kochava.id", ""); }

    @Override public String getKochavaAppGuid() { return getKochavaAppId(); }

    @Override public boolean isAttributionExpiryCheckEnabled() { return true; }

    @Override public String getApiHost() { return System.getProperty("app.install.host", "https://api.backend.example"); }

    @Override public boolean isUnknownChannelOverridable() { return true; }

    @Override public String getChannel() { return System.getProperty("app.install.channel", ""); }
}
