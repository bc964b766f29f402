package com.app.feature.install.config;

import java.util.List;

/** Which install sources the app reads and the ids and hosts they need; the start registers one. */
public interface InstallConfig {
    List<String> getSourceNames();

    boolean isZipCommentEnabled();

    boolean isWalleEnabled();

    boolean isExtraEnabled();

    boolean isChannelEnabled();

    boolean isGooglePlayEnabled();

    boolean isHuaweiEnabled();

    String getAdjustAppToken();

    String getKochavaAppId();

    String getKochavaAppGuid();

    boolean isAttributionExpiryCheckEnabled();

    String getApiHost();

    boolean isUnknownChannelOverridable();

    String getChannel();
}
