/*
 * Config callback registered by AdStrategyConfig.refresh; on each update it logs the thread and
 * re-reads the whole ad strategy through fetchStrategy, ignoring the keys and reader it receives.
 */
package app.ad.strategy;

import kotlin.jvm.internal.Intrinsics;

import app.config.api.ConfigReader;
import app.config.api.ConfigUpdateListener;

import app.common.log.Logger;

public final class AdStrategyListener implements ConfigUpdateListener {
    @Override
    public void onConfigUpdate(String sectionKey, String functionKey, ConfigReader function) {
        Intrinsics.checkNotNullParameter(sectionKey, "sectionKey");
        Intrinsics.checkNotNullParameter(functionKey, "functionKey");
        Intrinsics.checkNotNullParameter(function, "function");

        String txt = "thread = " + Thread.currentThread().getName() + "## update cfg";
        Logger.log("wdw-ad-strategy", txt);
        AdStrategyConfig.instance.fetchStrategy();
    }
}
