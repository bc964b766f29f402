/*
 * Reacts to any update of the watched config by logging and rereading the TCF settings into
 * ConsentManager's static fields; the keys passed in are ignored.
 */
package app.consent.tcf;

import app.config.api.ConfigReader;
import app.config.api.ConfigUpdateListener;
import app.common.log.Logger;

public final class ConfigChangeListener implements ConfigUpdateListener {
    @Override
    public void onConfigUpdate(String sectionKey, String functionKey, ConfigReader function) {
        Logger.log("tcf_tag", "config updated read again...");
        ConsentManager.refreshConfig(ConsentManager.INSTANCE);
    }
}
