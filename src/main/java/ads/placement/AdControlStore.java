/*
 * Persists ad state through MmkvPreferences, a singleton with no state of its own. Values live in
 * three kinds of named stores: "ad_pref" for app-wide settings, "ad_controll_app_open" for
 * app-open ad counters and flags, and "ad_controll_" plus a placement id for each placement's
 * counters. Getters that receive a Boolean fold null into the same default they pass in, so
 * callers always get a plain boolean.
 */
package ads.placement;

import app.support.MmkvPreferences;

/**
 * 广告的Pref存储
 */
public final class AdControlStore {

    public static final AdControlStore INSTANCE = new AdControlStore();

    private AdControlStore() {
    }

    public final void setAppOpenLastShowTime(long time) {
        MmkvPreferences.INSTANCE.putLong("ad_controll_app_open", "last_show_time", time);
    }

    public final void setAppOpenShowedTimes(long count) {
        MmkvPreferences.INSTANCE.putLong("ad_controll_app_open", "showed_times", count);
    }

    public final void clearFirstIn() {
        MmkvPreferences.INSTANCE.putBoolean("ad_controll_app_open", "sp_key_first_in", false);
    }

    public final long getFrequencyTimes(String placementId) {
        // The store name is the prefix plus the id, so the id "app_open" resolves to the app-open
        // store; getFrequencyTimes("app_open") reads what setAppOpenFreTimes writes.
        String name = "ad_controll_" + placementId;
        return MmkvPreferences.INSTANCE.getLong(name, "fre_times");
    }

    public final long getLastShowTime(String placementId) {
        String name = "ad_controll_" + placementId;
        return MmkvPreferences.INSTANCE.getLong(name, "last_show_time");
    }

    public final long getShowedTimes(String placementId) {
        String name = "ad_controll_" + placementId;
        return MmkvPreferences.INSTANCE.getLong(name, "showed_times");
    }

    public final String getStartType() {
        String startType = MmkvPreferences.INSTANCE.getString("ad_pref", "start_type_ad");
        // A missing start type is reported as "other" rather than null.
        return startType == null ? "other" : startType;
    }

    public final String getAppOpenConfig() {
        return MmkvPreferences.INSTANCE.getString("ad_controll_app_open", "cfg_app_open");
    }

    public final long getAppOpenFreTimes() {
        return MmkvPreferences.INSTANCE.getLong("ad_controll_app_open", "fre_times");
    }

    public final long getAppOpenLastShowTime() {
        return MmkvPreferences.INSTANCE.getLong("ad_controll_app_open", "last_show_time");
    }

    public final long getAppOpenShowedTimes() {
        return MmkvPreferences.INSTANCE.getLong("ad_controll_app_open", "showed_times");
    }

    public final long getInstallTime() {
        return MmkvPreferences.INSTANCE.getLong("ad_pref", "install_time_");
    }

    public final boolean isNewUser() {
        Boolean newUser = MmkvPreferences.INSTANCE.getBoolean("ad_controll_app_open", "is_new_user", false);
        // Treats both an unset key and a null wrapper as an old user.
        if (newUser == null) return false;
        return newUser;
    }

    public final long getLastForegroundTime() {
        return MmkvPreferences.INSTANCE.getLong("ad_pref", "last_foreground_time");
    }

    public final long getLazyAdMode() {
        return MmkvPreferences.INSTANCE.getLong("ad_pref", "lazy_ad_mode");
    }

    public final String getPlacementConfig(String placementId) {
        String name = "ad_controll_" + placementId;
        // Reads the same key as getAppOpenConfig, so getPlacementConfig("app_open") returns the
        // same string.
        return MmkvPreferences.INSTANCE.getString(name, "cfg_app_open");
    }

    /**
     * 1 表示展示, -1 表示不展示, 未设置时返回 null
     */
    public final Boolean getUserShowAd() {
        // Stored as an int so three states fit: 0, the default for an unwritten key, maps to null;
        // 1 maps to true; and any other value, including the -1 written by setUserShowAd(false),
        // maps to false.
        int data = MmkvPreferences.getInt$default(MmkvPreferences.INSTANCE, "ad_pref", "user_show_ad", 0, 4, null);
        if (data == 0) return null;
        return data == 1;
    }

    public final boolean isFirstIn() {
        // Defaults to true, so a fresh install counts as a first entry until clearFirstIn stores
        // false.
        Boolean firstIn = MmkvPreferences.INSTANCE.getBoolean("ad_controll_app_open", "sp_key_first_in", true);
        return firstIn == null ? true : firstIn;
    }

    public final boolean isNoAdByBucket() {
        Boolean noAdByBucket = MmkvPreferences.INSTANCE.getBoolean("ad_controll_app_open", "no_ad_by_bucket", false);
        return noAdByBucket == null ? false : noAdByBucket;
    }

    public final boolean isShowAd() {
        Boolean showAd = MmkvPreferences.INSTANCE.getBoolean("ad_controll_app_open", "show_ad", true);
        return showAd == null ? true : showAd;
    }

    public final void setInstallTime(long time) {
        MmkvPreferences.INSTANCE.putLong("ad_pref", "install_time_", time);
    }

    public final void recordInstallTimeIfAbsent() {
        // Writes only while the stored value is 0, so the first call keeps the current epoch
        // millis and later calls leave it unchanged; setInstallTime overwrites it regardless.
        if (getInstallTime() == 0L) {
            setInstallTime(System.currentTimeMillis());
        }
    }

    public final void setLazyAdMode(long mode) {
        MmkvPreferences.INSTANCE.putLong("ad_pref", "lazy_ad_mode", mode);
    }

    public final void setUserShowAd(boolean show) {
        // Writes 1 or -1, never 0, so once this runs getUserShowAd no longer returns null.
        MmkvPreferences.INSTANCE.putInt("ad_pref", "user_show_ad", show ? 1 : -1);
    }

    public final void setFrequencyTimes(String placementId, long times) {
        String name = "ad_controll_" + placementId;
        MmkvPreferences.INSTANCE.putLong(name, "fre_times", times);
    }

    public final void setLastShowTime(String placementId, long time) {
        String name = "ad_controll_" + placementId;
        MmkvPreferences.INSTANCE.putLong(name, "last_show_time", time);
    }

    public final void setShowedTimes(String placementId, long count) {
        String name = "ad_controll_" + placementId;
        MmkvPreferences.INSTANCE.putLong(name, "showed_times", count);
    }

    public final void setStartType(String from) {
        MmkvPreferences.INSTANCE.putString("ad_pref", "start_type_ad", from);
    }

    public final void setAppOpenFreTimes(long times) {
        MmkvPreferences.INSTANCE.putLong("ad_controll_app_open", "fre_times", times);
    }

}
