/*
 * Persists the Facebook skip-window state and reads its tuning values. Mutable state (fail count,
 * current threshold, current skip days, window end time) lives in the ad_adapter_sp preferences.
 * Limits and starting values come from the fb_ad config, with built-in defaults when a key is
 * absent. Both sources open lazily on first access through the provider singletons.
 */
package app.ads.facebook;

import android.content.SharedPreferences;

import app.config.api.ConfigReader;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Facebook 广告跳过统计的数据存取。
 */
public final class FbAdSkipStore {
    public static final FbAdSkipStore INSTANCE = new FbAdSkipStore();

    public static final Lazy sharedPrefsLazy = LazyKt.lazy(AdAdapterPrefsProvider.INSTANCE);
    public static final Lazy fbAdConfigLazy = LazyKt.lazy(FbAdConfigProvider.INSTANCE);
    public static final Lazy fullNativeConfigLazy = LazyKt.lazy(FullNativeConfigProvider.INSTANCE);

    public final SharedPreferences getSharedPrefs() {
        Object value = sharedPrefsLazy.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-sp>(...)");
        return (SharedPreferences) value;
    }

    public final ConfigReader getFbAdConfig() {
        return (ConfigReader) fbAdConfigLazy.getValue();
    }

    public final long getSkipLoadFbEndTime() {
        return getSharedPrefs().getLong("skip_load_fb_end_time", 0L);
    }

    public final void setSkipLoadFbEndTime(long endTime) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // following getter already sees the new value.
        getSharedPrefs().edit().putLong("skip_load_fb_end_time", endTime).apply();
    }

    public final int getFbTotalFailCount() {
        return getSharedPrefs().getInt("fb_total_fail_count", 0);
    }

    public final void setFbTotalFailCount(int count) {
        getSharedPrefs().edit().putInt("fb_total_fail_count", count).apply();
    }

    public final int getCurrentCheckCount() {
        // Until back-off first stores a value, the threshold follows the configured
        // first_check_count, so config changes apply to it directly.
        return getSharedPrefs().getInt("current_check_count", getFirstCheckCount());
    }

    public final void setCurrentCheckCount(int count) {
        getSharedPrefs().edit().putInt("current_check_count", count).apply();
    }

    public final int getCurrentSkipDay() {
        // Until a skip length is stored, it follows the configured first_skip_day.
        return getSharedPrefs().getInt("current_skip_day", getFirstSkipDay());
    }

    public final void setCurrentSkipDay(int days) {
        getSharedPrefs().edit().putInt("current_skip_day", days).apply();
    }

    /**
     * Defaults when the config lacks a key: 20 failures for the first trigger, a floor of 3, a
     * first window of 10 days and a cap of 120 days.
     */
    public final int getFirstCheckCount() {
        return getFbAdConfig().getInt("first_check_count", 20);
    }

    public final int getMinCheckCount() {
        return getFbAdConfig().getInt("min_check_count", 3);
    }

    public final int getFirstSkipDay() {
        return getFbAdConfig().getInt("first_skip_day", 10);
    }

    public final int getMaxSkipDay() {
        return getFbAdConfig().getInt("max_skip_day", 120);
    }

    /**
     * Returned raw and unsplit; FacebookAdUtils matches codes as substrings of it.
     */
    public final String getErrCodeToStat() {
        return getFbAdConfig().getString("err_code_to_stat", "");
    }
}
