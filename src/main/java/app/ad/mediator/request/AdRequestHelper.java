/*
 * Throttles ad loads per price tier, where the tier is the "price" field ("high" or "middle") of
 * the request's JSON ext string. recordRequest counts failures whose error code matches the
 * platform's code. When the count reaches the current threshold, it sets a skip-until time, halves
 * the threshold down to a minimum and doubles the skip length up to a maximum. A success resets
 * all of this. isLoadSkipped reads the stored end time. Counters live in preferences under the
 * tier name plus a suffix, thresholds come from a ConfigStore, and both are created lazily.
 */
package app.ad.mediator.request;

import android.content.SharedPreferences;

import com.dorvirio.feature.ad.mediator.entity.AdRequest;

import kotlin.text.StringsKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import app.core.api.ConfigStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request tracking helper.
 */
public final class AdRequestHelper {

    public static final AdRequestHelper instance = new AdRequestHelper();

    /**
     * Both are built on the first getValue call, so neither the ConfigStore nor the preferences
     * are touched until a tracked request is seen.
     */
    public static final Lazy configLazy = LazyKt.lazy(RequestConfigProvider.instance);
    public static final Lazy prefsLazy = LazyKt.lazy(RequestPrefsProvider.instance);

    public final String parsePrice(String content) {
        String str = content;
        String price = "";

        // Only strings starting with "{" are parsed; anything else, including null, yields no
        // tier.
        if (str != null && StringsKt.startsWith(str, "{", false)) {

            try {
                price = new JSONObject(content).optString("price");
            } catch (Exception e) {
                AdLogger.logError("JsonParser", Intrinsics.stringPlus("parseJson: ", e.getLocalizedMessage()));
                price = "";
            }
        }

        // Only "high" and "middle" count as tiers. Any other value, a missing key, or the empty
        // string left by a parse error returns null, so the request is not tracked.
        if (!Intrinsics.areEqual(price, "high")) {

            if (!Intrinsics.areEqual(price, "middle")) {
                return null;
            }
        }

        return price;
    }

    public static final boolean isLoadSkipped(AdRequest item) {

        String price = AdRequestHelper.instance.parsePrice(item != null ? item.getExt() : null);

        if (price == null) {
            return false;

        }

        // The default stored end time of 0 is always in the past, so a tier that was never
        // throttled is not skipped.
        return AdRequestHelper.instance.getSkipLoadEndTime(price) > System.currentTimeMillis();
    }

    public final SharedPreferences getPrefs() {
        return (SharedPreferences) prefsLazy.getValue();
    }

    public final ConfigStore getConfig() {
        return (ConfigStore) configLazy.getValue();
    }

    public final int getCurrentCheckCount(String price) {
        // Until a threshold has been saved, the first-check count from config (default 8) applies.
        return getPrefs().getInt(Intrinsics.stringPlus(price, "_current_check_count"), getFirstCheckCount(price));
    }

    public final long getSkipLoadEndTime(String price) {
        return getPrefs().getLong(Intrinsics.stringPlus(price, "_skip_load_end"), 0L);
    }

    public static void recordRequest$default(AdRequest item, boolean success, int code, int mask, Object unused) {
        // Bit 4 marks code as omitted and forces it to 0; recordRequestBasic uses this.
        if ((mask & 4) != 0) {
            code = 0;

        }

        recordRequest(item, success, code);
    }

    /**
     * 记录请求结果：成功会清零；失败会按配置进入“跳过加载”节奏。
     */
    public static final void recordRequest(AdRequest item, boolean success, int code) {
        String price = AdRequestHelper.instance.parsePrice(item != null ? item.getExt() : null);

        if (price != null) {

            if (success) {
                AdLogger.logLong("RequestHelper", "recordRequest -> " + price + " success");
                AdRequestHelper.instance.resetRequestState(price);
                return;
            }

            // Failures during an active skip window return early without being counted.
            if (AdRequestHelper.instance.getSkipLoadEndTime(price) > System.currentTimeMillis()) {
                AdLogger.logLong("RequestHelper", "recordRequest -> " + price + " already skip request ad");
                return;
            }

            // Only failures whose code matches the platform's expected code are counted; other
            // failures leave the counters untouched.
            if (AdRequestHelper.instance.matchesPlatformErrorCode(item != null ? item.getPlatform() : null, code)) {
                // The count is held in an IntRef so the local callback class below can read it.
                Ref.IntRef failCountRef = new Ref.IntRef();

                int failCount = AdRequestHelper.instance.getFailCount(price) + 1;
                failCountRef.element = failCount;

                int checkCount = AdRequestHelper.instance.getCurrentCheckCount(price);

                AdLogger.logLong("RequestHelper", "recordRequest -> " + price + " failCount:" + failCountRef.element + ", checkCount:" + checkCount);

                // Trace with the defaults (check 8, min 4, first skip 1, max 20). The 8th counted
                // failure sets the threshold to max(4, 8/2)=4, skips loads for 1 day and stores 2
                // as the next skip length. Later rounds need 4 failures each and skip 2, 4, 8 and
                // 16 days, then 20, the cap.
                if (failCountRef.element >= checkCount) {
                    AdRequestHelper.instance.saveCurrentCheckCount(price, Math.max(AdRequestHelper.instance.getMinCheckCount(price), checkCount / 2));

                    int currentSkipDay = AdRequestHelper.instance.getCurrentSkipDay(price);
                    // The int day count is multiplied by a long constant, so the millisecond
                    // product is computed in long.
                    AdRequestHelper.instance.saveSkipLoadEndTime(price, System.currentTimeMillis() + currentSkipDay * 86400000L);

                    AdRequestHelper.instance.saveCurrentSkipDay(price, Math.min(AdRequestHelper.instance.getMaxSkipDay(price), currentSkipDay * 2));

                    // 上报本次进入跳过加载的失败次数与跳过天数
                    final class SkipParamsCallback extends Lambda implements Function1 {
                        public final void fill(Map<String, String> map) {
                            map.put("act", "skip");
                            map.put("object", "fail:" + failCountRef.element + ",skip:" + currentSkipDay);
                        }

                        @Override
                        public Object invoke(Object p1) {
                            fill((Map) p1);
                            return Unit.INSTANCE;
                        }

                        public SkipParamsCallback() {
                            super(1);
                        }
                    }

                    // reportCustom invokes the callback before returning, so the event sees the
                    // fail count before it is cleared below.
                    AdReporter.instance.reportCustom("ad_request", new SkipParamsCallback());

                    // Zeroing here restarts the count once a skip window is set. Below the
                    // threshold, the incremented count is saved instead.
                    failCountRef.element = 0;
                }

                AdRequestHelper.instance.saveFailCount(price, failCountRef.element);
                return;
            }

            AdLogger.logLong("RequestHelper", "recordRequest -> not need to recode");
        }
    }

    /**
     * 判断错误码是否适用于当前平台（未配置则使用默认：facebook=1001，admob=3）
     */
    public final boolean matchesPlatformErrorCode(String platform, int code) {
        // Config is keyed by the platform name itself, and -1 means unset.
        int expected = -1;

        if (platform != null) {
            ConfigStore config = AdRequestHelper.instance.getConfig();

            Integer value = null;

            if (config != null) {
                value = config.getInt(platform, -1);
            }

            expected = value != null ? value.intValue() : -1;
        }

        // Without a configured code, facebook matches 1001 and admob matches 3. Any other
        // platform, or a null one, matches only a code of -1.
        if (expected == -1) {

            if (Intrinsics.areEqual(platform, "facebook")) {
                return code == 1001;
            }

            if (Intrinsics.areEqual(platform, "admob")) {
                return code == 3;
            }
        }

        return expected == code;
    }

    public final int getCurrentSkipDay(String price) {
        // An unsaved skip length falls back to the first-skip-day config (default 1).
        return getPrefs().getInt(Intrinsics.stringPlus(price, "_current_skip_day"), getFirstSkipDay(price));
    }

    public final int getFailCount(String price) {
        return getPrefs().getInt(Intrinsics.stringPlus(price, "_fail_count"), 0);
    }

    public final int getFirstCheckCount(String price) {
        ConfigStore config = getConfig();
        if (config != null) {
            return config.getInt(Intrinsics.stringPlus(price, "_first_check_count"), 8);
        }
        return 8;
    }

    public final int getFirstSkipDay(String price) {
        ConfigStore config = getConfig();
        if (config != null) {
            return config.getInt(Intrinsics.stringPlus(price, "_first_skip_day"), 1);
        }
        return 1;
    }

    public final int getMaxSkipDay(String price) {
        ConfigStore config = getConfig();
        if (config != null) {
            return config.getInt(Intrinsics.stringPlus(price, "_max_skip_day"), 20);
        }
        return 20;
    }

    public final int getMinCheckCount(String price) {
        ConfigStore config = getConfig();
        if (config != null) {
            return config.getInt(Intrinsics.stringPlus(price, "_min_check_count"), 4);
        }
        return 4;
    }

    /**
     * Sends a "reset" event with the previous fail count only when there was one. It then restores
     * all four keys, taking the threshold and skip length from the current config.
     */
    public final void resetRequestState(String price) {
        int failCount = getFailCount(price);
        if (failCount > 0) {
            AdReporter.instance.reportCustom("ad_request", new ResetCountCallback(failCount));
        }

        saveFailCount(price, 0);
        saveSkipLoadEndTime(price, 0L);
        saveCurrentCheckCount(price, getFirstCheckCount(price));
        saveCurrentSkipDay(price, getFirstSkipDay(price));
    }

    public final void saveCurrentCheckCount(String price, int newCount) {
        AdLogger.logLong("RequestHelper", "recodeCurrentCheckCount -> " + price + " count = " + newCount);
        // apply() updates the in-memory preferences immediately and writes to disk in the
        // background, so a following read already sees the new value.
        getPrefs().edit().putInt(Intrinsics.stringPlus(price, "_current_check_count"), newCount).apply();
    }

    public final void saveCurrentSkipDay(String price, int newValue) {
        AdLogger.logLong("RequestHelper", "recodeCurrentSkipDay -> " + price + " days = " + newValue);
        getPrefs().edit().putInt(Intrinsics.stringPlus(price, "_current_skip_day"), newValue).apply();
    }

    public final void saveFailCount(String price, int failCount) {
        AdLogger.logLong("RequestHelper", "recordFailCount -> " + price + " count = " + failCount);
        getPrefs().edit().putInt(Intrinsics.stringPlus(price, "_fail_count"), failCount).apply();
    }

    public final void saveSkipLoadEndTime(String price, long timeMs) {
        AdLogger.logLong("RequestHelper", "recodeSkipLoadEndTime -> " + price + " time = " + formatTime(timeMs));
        getPrefs().edit().putLong(Intrinsics.stringPlus(price, "_skip_load_end"), timeMs).apply();
    }

    /**
     * Makes the logged skip end time readable; a new formatter is created on each call.
     */
    public final String formatTime(long timeMs) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMs);

        String formatted = sdf.format(cal.getTime());
        return formatted;
    }

    public static final void recordRequestBasic(AdRequest item, boolean success) {
        recordRequest$default(item, success, 0, 4, null);
    }

}
