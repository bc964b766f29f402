package app.install;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.app.feature.install.api.InstallInfoApi;
import com.app.feature.install.config.InstallConfig;

import app.attribution.adjust.AdjustProvider;
import app.attribution.dsp.DspAttributionProvider;
import app.attribution.referrer.GooglePlayReferrerProvider;
import app.attribution.referrer.HuaweiReferrerProvider;
import app.core.base.ServiceLocator;
import app.install.config.AdjustReader;
import app.install.config.AppConfig;
import app.install.config.ExtraReader;
import app.install.config.GooglePlayReader;
import app.install.config.HuaweiReader;
import app.install.config.KochavaReader;
import app.install.config.WalleReader;
import app.install.config.ZipCommentReader;
import app.install.config.SettingsInstallConfig;
import app.install.info.InstallInfoFacade;
import app.common.install.api.apk.ZipCommentReaderContract;
import app.common.install.walle.source.WalleV2Source;
import app.common.install.zipcomment.source.ZipCommentSource;
import kochava.attribution.KochavaAttributionImpl;

/**
 * The start's install-info step: registers the install config, what the install sources need
 * from the app, the sources that the accessors look up (zip comment, walle, Adjust, Google Play and
 * Huawei install referrers, Kochava, the DSP attribution as the extra source), the install-info facade
 * that activation reads (activation's manager and device info are registered by the network step,
 * ConfigStartup, whose request params read the device's ids).
 */
public final class InstallStartup {
    private InstallStartup() {
    }

    public static void start(Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final InstallConfig config = new SettingsInstallConfig();
        ServiceLocator.register(InstallConfig.class, config);
        ServiceLocator.register(AppConfig.class, new AppConfig() {
            @Override public Context getContext() { return app; }

            @Override public boolean isDebug() { return (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0; }

            @Override public String getAdjustAppToken() { return config.getAdjustAppToken(); }
        });
        ServiceLocator.register(AdjustReader.class, new AdjustProvider());
        ServiceLocator.register(GooglePlayReader.class, new GooglePlayReferrerProvider());
        ServiceLocator.register(HuaweiReader.class, new HuaweiReferrerProvider());
        ServiceLocator.register(ZipCommentReaderContract.class, new app.common.install.zipcomment.reader.ZipCommentReader());
        ServiceLocator.register(ZipCommentReader.class, new ZipCommentSource());
        ServiceLocator.register(WalleReader.class, new WalleV2Source());
        ServiceLocator.register(KochavaReader.class, new KochavaAttributionImpl());
        ServiceLocator.register(ExtraReader.class, new DspAttributionProvider());
        ServiceLocator.register(InstallInfoApi.class, new InstallInfoFacade());
    }
}
