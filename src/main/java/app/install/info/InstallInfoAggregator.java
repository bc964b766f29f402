/*
 * Gathers every install source the configuration enables and combines them into one attribution
 * result. The constructor reads the config and keeps a reference only for the sources it turns on,
 * so every later step checks each reference for null. getInstallInfo walks the sources in a fixed
 * priority order and returns the first usable attribution. dispatch forwards a callback to the
 * sources, querying the remaining ones only when neither packaged source yields a valid result.
 * dispatchKochava forwards the callback to the kochava source alone.
 */
package app.install.info;

import android.text.TextUtils;

import app.log.Logger;
import com.app.feature.install.api.AttributionCallback;
import app.install.config.AdjustAccessor;
import app.install.config.ChannelAccessor;
import app.install.config.ExtraAccessor;
import app.install.config.GooglePlayAccessor;
import app.install.config.HuaweiAccessor;
import com.app.feature.install.config.InstallConfig;
import app.install.config.InstallConfigs;
import app.install.config.KochavaAccessor;
import app.install.config.WalleAccessor;
import app.install.config.ZipCommentAccessor;
import com.app.feature.install.info.source.AttributionInfo;
import com.app.feature.install.info.source.InstallSource;

public class InstallInfoAggregator {
    /**
     * Field initializers run before the constructor body, so the config is already loaded when
     * checkConfig and the enable checks read it.
     */
    public InstallConfig config = InstallConfigs.loadInstallConfig();
    public InstallSource zipCommentSource;
    public InstallSource walleSource;
    public InstallSource extraSource;
    public InstallSource adjustSource;
    public InstallSource kochavaSource;
    public InstallSource gpSource;
    public InstallSource huaweiSource;
    public InstallSource channelSource;

    public InstallInfoAggregator() {
        checkConfig();
        if (this.config.isZipCommentEnabled()) {
            this.zipCommentSource = ZipCommentAccessor.getInstance();
        }
        if (this.config.isWalleEnabled()) {
            this.walleSource = WalleAccessor.getInstance();
        }
        if (this.config.isExtraEnabled()) {
            this.extraSource = ExtraAccessor.getInstance();
        }
        // Adjust and kochava are enabled by a non-empty token or id rather than a boolean flag; an
        // empty or null string leaves the field null.
        if (!TextUtils.isEmpty(this.config.getAdjustAppToken())) {
            Logger.log("DefaultInstallInfoReader", "enableAdjust is true");
            this.adjustSource = AdjustAccessor.getInstance();
        }
        if (!TextUtils.isEmpty(this.config.getKochavaAppId())) {
            Logger.log("DefaultInstallInfoReader", "enableKochava is true");
            this.kochavaSource = KochavaAccessor.getInstance();
        }
        if (this.config.isGooglePlayEnabled()) {
            this.gpSource = GooglePlayAccessor.getInstance();
        }
        if (this.config.isHuaweiEnabled()) {
            Logger.log("DefaultInstallInfoReader", "enableHuaweiReferrer is true");
            this.huaweiSource = HuaweiAccessor.getInstance();
        }
        if (this.config.isChannelEnabled()) {
            this.channelSource = ChannelAccessor.getInstance();
        }
    }

    /**
     * A source counts as valid only when it exists, its attribution is non-null, and getSource is
     * neither empty nor "UNKNOWN". For example, an attribution whose source is "UNKNOWN" yields
     * null here, even when its network is set.
     */
    public final AttributionInfo getValidSource(InstallSource installSource) {
        if (installSource != null) {
            AttributionInfo attribution = installSource.getAttribution();
            if (!(attribution == null || TextUtils.isEmpty(attribution.getSource()) || "UNKNOWN".equals(attribution.getSource()))) {
                return attribution;
            }
        }
        return null;
    }

    public final void checkConfig() {
        if (this.config == null) {
            throw new IllegalArgumentException("Can not be init ISPInstallConfig");
        }
    }

    // Packaged channel info wins; the other sources follow in fixed priority order
    public AttributionInfo getInstallInfo() {
        // Returns null when no source qualifies. Example: zipComment reports "UNKNOWN", walle is
        // disabled and adjust has a network, so adjust is returned even if channel is valid too.
        AttributionInfo adjustInfo;
        AttributionInfo zipCommentInfo = getValidSource(this.zipCommentSource);
        if (zipCommentInfo != null) {
            return zipCommentInfo;
        }
        AttributionInfo walleInfo = getValidSource(this.walleSource);
        if (walleInfo != null) {
            return walleInfo;
        }
        // Adjust skips getValidSource, so its source string is never checked; only a non-empty
        // network is required.
        InstallSource adjust = this.adjustSource;
        if (adjust != null && (adjustInfo = adjust.getAttribution()) != null && !TextUtils.isEmpty(adjustInfo.getNetwork())) {
            return adjustInfo;
        }
        AttributionInfo channelInfo = getValidSource(this.channelSource);
        // Channel, kochava and extra must pass getValidSource and also carry a non-empty network;
        // a valid result without a network falls through to the next source.
        if (channelInfo != null && !TextUtils.isEmpty(channelInfo.getNetwork())) {
            return channelInfo;
        }
        AttributionInfo kochavaInfo = getValidSource(this.kochavaSource);
        if (kochavaInfo != null && !TextUtils.isEmpty(kochavaInfo.getNetwork())) {
            return kochavaInfo;
        }
        AttributionInfo extraInfo = getValidSource(this.extraSource);
        if (extraInfo != null && !TextUtils.isEmpty(extraInfo.getNetwork())) {
            return extraInfo;
        }
        AttributionInfo gpInfo = getValidSource(this.gpSource);
        // The last two sources need only getValidSource, with no network check; the gp source wins
        // over the huawei source.
        return gpInfo != null ? gpInfo : getValidSource(this.huaweiSource);
    }

    public void dispatch(AttributionCallback attributionCallback) {
        StringBuilder sb = new StringBuilder();
        sb.append("start: dispatcher: ");
        sb.append(attributionCallback);
        sb.append(", zipComment: ");
        sb.append(this.zipCommentSource);
        sb.append(", walle: ");
        sb.append(this.walleSource);
        sb.append(", kochava: ");
        sb.append(this.kochavaSource);
        sb.append(", huaweiInstallReferrer: ");
        sb.append(this.huaweiSource);
        sb.append(", gpInstallReferrer: ");
        sb.append(this.gpSource);
        sb.append(", adjustAttribution: ");
        sb.append(this.adjustSource);
        Logger.log("DefaultInstallInfo", sb.toString());
        // The two packaged sources are always dispatched when present, before the validity check
        // below reads their attribution.
        InstallSource zipComment = this.zipCommentSource;
        if (zipComment != null) {
            zipComment.dispatch(attributionCallback);
        }
        InstallSource walle = this.walleSource;
        if (walle != null) {
            walle.dispatch(attributionCallback);
        }
        // The remaining sources are only queried when no packaged channel is present
        if (getValidSource(this.zipCommentSource) == null && getValidSource(this.walleSource) == null) {
            // The dispatch order here (channel, kochava, huawei, gp, adjust, extra) differs from
            // the priority order in getInstallInfo.
            InstallSource channel = this.channelSource;
            if (channel != null) {
                channel.dispatch(attributionCallback);
            }
            InstallSource kochava = this.kochavaSource;
            if (kochava != null) {
                kochava.dispatch(attributionCallback);
            }
            InstallSource huawei = this.huaweiSource;
            if (huawei != null) {
                huawei.dispatch(attributionCallback);
            }
            InstallSource gp = this.gpSource;
            if (gp != null) {
                gp.dispatch(attributionCallback);
            }
            InstallSource adjust = this.adjustSource;
            if (adjust != null) {
                adjust.dispatch(attributionCallback);
            }
            InstallSource extra = this.extraSource;
            if (extra != null) {
                extra.dispatch(attributionCallback);
            }
        }
    }

    public void dispatchKochava(AttributionCallback attributionCallback) {
        // Does nothing when kochava was not enabled in the constructor.
        InstallSource kochava = this.kochavaSource;
        if (kochava != null) {
            kochava.dispatch(attributionCallback);
        }
    }
}
