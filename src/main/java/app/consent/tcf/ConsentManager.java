/*
 * Holds process-wide TCF consent state in static fields and decides whether consent handling
 * applies. init stores the debug options, reads the cfg_tcf section of app_ad_control
 * synchronously, subscribes to later updates that reread it, and then derives currentLevel. The
 * config values and the geo check set configuredLevel, tcfEnabled and the consent thresholds,
 * which needsConsent, readTcfConsent and the form calls then read. The consent form object is
 * created lazily and is only loaded, applied or shown while tcfEnabled is true. readTcfConsent
 * parses the stored additional-consent string, caches its verdict and reports the counts as a
 * ump_report event.
 */
package app.consent.tcf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kotlin.collections.CollectionsKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.config.api.ConfigManager;
import app.core.api.DeviceInfo;
import app.core.api.EventBuilder;
import app.core.impl.EventFactory;
import app.core.base.ServiceLocator;
import app.common.log.Logger;
import android.preference.PreferenceManager;

public final class ConsentManager {

    public static final ConsentManager INSTANCE = new ConsentManager();

    /**
     * Level taken from config, or forced to TCF_NORMAL when the geo check fails; it becomes
     * currentLevel only through applyLevelAfterLoad or updateCurrentLevel.
     */
    public static TcfLevel configuredLevel = TcfLevel.TCF_DISABLE_REQUEST;

    /**
     * Level in effect; it starts as configuredLevel's initial TCF_DISABLE_REQUEST and is compared
     * against that level's code in needsConsent.
     */
    public static TcfLevel currentLevel = configuredLevel;

    public static boolean tcfEnabled = true;

    public static int debugLevel = 1;

    public static boolean enabled = true;

    public static boolean consentChecked;

    public static String debugGeo = null;
    public static boolean ignoreConsentLimits;

    public static String debugHashId = "";

    /**
     * Result of the last readTcfConsent parse; null until one completes, and any non-null value is
     * returned without rereading unless force is set.
     */
    public static Boolean cachedTcfConsent;

    /**
     * Thresholds for readTcfConsent: consent passes when the consent id count is at least
     * minConsentSize and the no-consent count is below maxNoConsentSize, so the defaults need one
     * or more consent ids and zero no-consent ids.
     */
    public static int minConsentSize = 1;
    public static int maxNoConsentSize = 1;

    public static boolean localCheckEnabled = true;

    /**
     * Initialised on the first getConsentForm call through ConsentFormFactory; the Kotlin default
     * lazy runs the factory once and shares the result.
     */
    public static final Lazy formHolder = LazyKt.lazy(ConsentFormFactory.INSTANCE);

    /**
     * Linear search over the enum codes; an unknown code such as 5 falls back to TCF_NORMAL, while
     * 10 gives TCF_DISABLE_REQUEST.
     */
    public final TcfLevel levelFromCode(int value) {
        TcfLevel level = null;
        for (TcfLevel candidate : TcfLevel.values()) {
            if (candidate.getCode() == value) {
                level = candidate;
                break;
            }
        }
        if (level == null) {
            level = TcfLevel.TCF_NORMAL;
        }

        return level;
    }

    public final DiskSpaceProbe getConsentForm() {
        return (DiskSpaceProbe) formHolder.getValue();
    }

    /**
     * The fields are stored first because readConfig reads enabled and debugGeo through
     * isGeoAllowed; updateCurrentLevel runs last so that it sees the freshly read configuredLevel.
     */
    public final void init(boolean enable, String debugHashId, int debugLevel, boolean ignoreConsentLimits, String debugGeo) {
        ConsentManager.ignoreConsentLimits = ignoreConsentLimits;
        ConsentManager.debugHashId = debugHashId;
        ConsentManager.debugLevel = debugLevel;
        ConsentManager.enabled = enable;
        ConsentManager.debugGeo = debugGeo;
        this.registerConfigListener();
        this.updateCurrentLevel();
    }

    public final void registerConfigListener() {

        try {
            // A malformed config value, such as a non-numeric level, throws from readConfig; the
            // exception is caught here so that the update subscription is still registered.
            this.readConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ConfigManager.instance.fetchAsync("app_ad_control", "cfg_tcf", new ConfigChangeListener());
    }

    public final boolean isFormAvailable() {
        return this.getConsentForm().isFormAvailable();
    }

    public final boolean isTcfSupported() {

        // Devices below Android 5.0 never use TCF, whatever the config says.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        } else if (!this.isGeoAllowed()) {
            return false;
        } else {
            return tcfEnabled;
        }
    }

    /**
     * Returns false only when TCF is supported, no true verdict is cached, limits are not ignored,
     * currentLevel is TCF_DISABLE_REQUEST and the form reports consent gathered; TCF_NORMAL, with
     * code 0, makes the first comparison true.
     */
    public final boolean needsConsent() {
        if (!this.isTcfSupported()) {
            return true;
        }
        if (Boolean.TRUE.equals(cachedTcfConsent)) {
            return true;
        }
        if (ignoreConsentLimits) {
            return true;
        }
        return currentLevel.getCode() < TcfLevel.TCF_DISABLE_REQUEST.getCode() || !this.getConsentForm().isConsentGathered();
    }

    public final void readConfig() {

        Logger.log("tcf_tag", "start read config");
        JsonElement element = ConfigManager.instance.getConfig("app_ad_control", "cfg_tcf").getJson();
        if (element != null) {

            // A non-object JSON value returns before the geo step, which leaves consentChecked and
            // tcfEnabled unchanged; a missing config skips the keys but still runs that step.
            if (!element.isJsonObject()) {
                return;
            }

            JsonObject config = element.getAsJsonObject();

            // Each key is optional; an absent key keeps the previous or default value.
            if (config.has("level")) {
                configuredLevel = levelFromCode(config.get("level").getAsInt());
            }

            if (config.has("enable")) {
                tcfEnabled = config.get("enable").getAsBoolean();
            }

            if (config.has("min_consent_size")) {
                minConsentSize = config.get("min_consent_size").getAsInt();
            }

            if (config.has("max_no_consent_size")) {
                maxNoConsentSize = config.get("max_no_consent_size").getAsInt();
            }

            if (config.has("local_check_cou")) {
                localCheckEnabled = config.get("local_check_cou").getAsBoolean();
            }
        }

        // A failed geo check forces both levels to TCF_NORMAL and turns TCF off, overriding
        // whatever the config has just set.
        this.consentChecked = this.isGeoAllowed();
        if (!consentChecked) {
            configuredLevel = currentLevel = TcfLevel.TCF_NORMAL;
            tcfEnabled = false;
        }
    }

    public final boolean isGeoAllowed() {
        // With the manager disabled, or with local country checking off, every country counts as
        // allowed.
        if (!enabled) {
            return true;
        } else if (!localCheckEnabled) {
            return true;
        } else {
            String countryCode;
            // A non-empty debugGeo overrides the device country and is upper-cased before the
            // check.
            if (debugGeo != null && debugGeo.length() != 0) {
                String upperCased;
                if (debugGeo == null) {
                    upperCased = null;
                } else {
                    upperCased = debugGeo.toUpperCase();
                }
                countryCode = upperCased;
            } else {
                countryCode = ServiceLocator.get(DeviceInfo.class).getCountryCode();
            }

            String geo = countryCode;
            // A null country code is passed on as an empty string.
            return SplashClock.isAllowed(geo != null ? geo : "");
        }
    }

    public final boolean readTcfConsent(Context context, boolean force) {

        boolean ret = false;
        try {

            // Without force, a cached verdict short-circuits the read.
            if (!force) {
                Boolean cached = cachedTcfConsent;
                if (cached != null) {
                    return cached;
                }
            }

            // Without a context nothing is read; the cached value, or false, is returned and the
            // cache is left unchanged.
            if (context == null) {
                Boolean value = cachedTcfConsent;
                return value != null ? value : false;
            } else {

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                String addtlConsent = preferences.getString("IABTCF_AddtlConsent", "");
                if (addtlConsent == null) {
                    addtlConsent = "";
                }

                boolean notEmpty;
                if (addtlConsent.length() > 0) {
                    notEmpty = true;
                } else {
                    notEmpty = false;
                }

                if (notEmpty) {

                    // Only a value with exactly three '~'-separated parts is evaluated
                    List<String> parts = StringsKt.split(addtlConsent, new String[]{"~"}, false, 0);

                    // Example: "2~1.2.3~dv.4" splits into three parts; "1.2.3" gives 3 consent ids
                    // and "dv.4" gives 1 no-consent id, so with both thresholds at 1 the result is
                    // false because 1 is not below 1.
                    if (parts.size() == 3) {
                        String consentPart = parts.get(1);
                        String noConsentPart = parts.get(2);

                        int consentSize;
                        if (consentPart.length() > 0) {
                            notEmpty = true;
                        } else {
                            notEmpty = false;
                        }

                        if (notEmpty) {
                            Collection<String> consentIds = new ArrayList<>();
                            // Empty segments from leading, trailing or doubled dots are dropped,
                            // so an empty part counts as 0.
                            for (String id : StringsKt.split(consentPart, new String[]{"."}, false, 0)) {
                                if (id.length() > 0) {
                                    consentIds.add(id);
                                }
                            }

                            consentSize = CollectionsKt.toList(consentIds).size();
                        } else {
                            consentSize = 0;
                        }

                        int noConsentSize;
                        // The no-consent part is counted only when it starts with "dv."; any other
                        // value counts as zero ids.
                        if (StringsKt.startsWith(noConsentPart, "dv.", false)) {
                            String noConsentList = noConsentPart.substring(3);
                            Collection<String> noConsentIds = new ArrayList<>();
                            for (String id : StringsKt.split(noConsentList, new String[]{"."}, false, 0)) {
                                if (id.length() > 0) {
                                    noConsentIds.add(id);
                                }
                            }

                            noConsentSize = CollectionsKt.toList(noConsentIds).size();
                        } else {
                            noConsentSize = 0;
                        }

                        cachedTcfConsent = consentSize >= minConsentSize && noConsentSize < maxNoConsentSize ? true : false;
                        // Mask 30 sets bits 2, 4, 8 and 16, which nulls code, error, reloadSize
                        // and needReload, so only the two counts are reported.
                        reportActDefaults(this, "consent_tcf", null, null, null, null, consentSize, noConsentSize, 30, null);
                        return cachedTcfConsent;
                    }
                }

                // An empty value, or one without exactly three parts, caches false, and the method
                // then returns false.
                cachedTcfConsent = false;
            }
        } catch (Exception e) {
        }

        // Also reached when an exception is caught; false is then returned and the cache keeps
        // whatever was last set.
        return ret;
    }

    public final int getDebugLevel() {
        return debugLevel;
    }

    public final String getDebugHashId() {
        return debugHashId;
    }

    public final void reportAct(String act, Integer code, String error, Integer reloadSize, Boolean needReload, Integer consentSize, Integer noConsentSize) {

        // Each non-null optional argument adds one string field to the ump_report event;
        // needReload becomes "1" or "0".
        EventBuilder reporter = EventFactory.create("ump_report").put("act", act);

        if (code != null) {
            reporter.put("code", String.valueOf(code));
        }

        if (error != null) {
            reporter.put("error", error);
        }

        if (reloadSize != null) {
            reporter.put("reload_size", String.valueOf(reloadSize));
        }

        if (needReload != null) {
            reporter.put("need_reload", needReload ? "1" : "0");
        }

        if (consentSize != null) {
            reporter.put("consent_size", String.valueOf(consentSize));
        }

        if (noConsentSize != null) {
            reporter.put("no_consent_size", String.valueOf(noConsentSize));
        }

        reporter.send(1);
    }

    public final void loadConsentForm(Activity activity, DiskSpaceProbe.ConsentGatheringListener onConsentGatheringCompleteListener) {

        // This method and the two form methods below do nothing while tcfEnabled is false,
        // including after a failed geo check.
        if (!tcfEnabled) {
            return;
        }

        this.getConsentForm().load(activity, onConsentGatheringCompleteListener);
    }

    public final void applyLevelAfterLoad() {

        if (!tcfEnabled) {
            return;
        }

        getConsentForm().apply();
        // The configured level takes effect only here, after the form applies its result.
        currentLevel = configuredLevel;
    }

    public final void showConsentForm(Activity activity, com.google.android.ump.ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {

        if (!tcfEnabled) {
            return;
        }

        this.getConsentForm().show(activity, onConsentFormDismissedListener);
    }

    public final void updateCurrentLevel() {
        // Once the form reports consent gathered, the level drops to TCF_NORMAL; otherwise the
        // configured level applies.
        currentLevel = getConsentForm().isConsentGathered() ? TcfLevel.TCF_NORMAL : configuredLevel;
    }

    public static boolean readTcfConsentDefaults(ConsentManager this$0, Context context, boolean force, int mask, Object obj) {
        // Mask bit 2 means force was omitted, so it defaults to false.
        return this$0.readTcfConsent(context, (mask & 2) != 0 ? false : force);
    }

    public static void reportActDefaults(ConsentManager this$0, String act, Integer code, String error, Integer reloadSize, Boolean needReload, Integer consentSize, Integer noConsentSize, int mask, Object obj) {
        this$0.reportAct(act, (mask & 2) != 0 ? null : code, (mask & 4) != 0 ? null : error, (mask & 8) != 0 ? null : reloadSize, (mask & 0x10) != 0 ? null : needReload, (mask & 0x20) != 0 ? null : consentSize, (mask & 0x40) != 0 ? null : noConsentSize);
    }

    /**
     * Static entry point used by ConfigChangeListener; unlike registerConfigListener, it does not
     * catch exceptions from readConfig.
     */
    public static void refreshConfig(ConsentManager obj) {
        obj.readConfig();
    }

}
