/*
 * Backs off from loading Facebook ads after repeated failures. Each load result goes through
 * onFbLoadFinish. A success resets every counter to its configured start. A failure whose code
 * appears in the configured stat string bumps a persisted fail count. Once that count reaches the
 * current threshold, a skip window of the current number of days is stored, the threshold is
 * halved (not below the minimum) and the skip length is doubled (not above the maximum), and the
 * change is logged and reported. All state lives in FbAdSkipStore, and isFbAdSkipped compares the
 * stored window end with the clock.
 */
package app.ads.facebook;

import app.ad.mediator.request.AdLogger;
import app.core.impl.EventFactory;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Facebook 失败记录、跳过统计以及对外入口。
 */
public final class FacebookAdUtils {
    public static final FacebookAdUtils INSTANCE = new FacebookAdUtils();

    public final void onFbLoadFinish(boolean success, int code) {
        AdLogger.logLong("FacebookAdUtils", "recodeFbLoadFinish -> success:" + success + ", code:" + code);
        if (success) {
            INSTANCE.clearRecordData();
            return;
        }
        FacebookAdUtils facebookAdUtils = INSTANCE;
        // Failures during an active skip window are not counted, so the back-off does not tighten
        // further while loads are already being skipped.
        if (facebookAdUtils.isFbAdSkipped()) {
            AdLogger.logLong("FacebookAdUtils", "recodeFbLoadFinish -> skipLoadFbAd");
            return;
        }
        String errCodeToStat = FbAdSkipStore.INSTANCE.getErrCodeToStat();
        // Substring match of the decimal code against the raw configured string, e.g. code 1001
        // matches a config of "1000,1001"; a code that does not match leaves every counter
        // untouched.
        if (!StringsKt.contains(errCodeToStat, String.valueOf(code), false)) {
            AdLogger.logLong("FacebookAdUtils", Intrinsics.stringPlus("recodeFbLoadFinish -> errorCode not need to stat, config: ", errCodeToStat));
            return;
        }
        // The stored count is incremented here but written back only when the threshold is not
        // reached; on reaching it, the count is reset to 0 instead.
        int fbTotalFailCount = FbAdSkipStore.INSTANCE.getFbTotalFailCount() + 1;
        int currentCheckCount = FbAdSkipStore.INSTANCE.getCurrentCheckCount();
        AdLogger.logLong("FacebookAdUtils", "recodeFbLoadFinish -> fail:" + fbTotalFailCount + ", checkCount:" + currentCheckCount);
        if (fbTotalFailCount >= currentCheckCount) {
            // Worked with the store defaults (first_check_count 20, min_check_count 3,
            // first_skip_day 10, max_skip_day 120): thresholds go 20, 10, 5, 3 (5/2=2 is raised to
            // 3), 3, and the windows they trigger last 10, 20, 40, 80, then 120 days.
            int max = Math.max(FbAdSkipStore.INSTANCE.getMinCheckCount(), currentCheckCount / 2);
            FbAdSkipStore.INSTANCE.setCurrentCheckCount(max);
            int currentSkipDay = FbAdSkipStore.INSTANCE.getCurrentSkipDay();
            // The window uses the skip days from before doubling; casting to long before
            // multiplying by 86400000 ms per day keeps large day counts from overflowing int.
            FbAdSkipStore.INSTANCE.setSkipLoadFbEndTime(System.currentTimeMillis() + (((long) currentSkipDay) * 86400000));
            int min = Math.min(FbAdSkipStore.INSTANCE.getMaxSkipDay(), currentSkipDay * 2);
            FbAdSkipStore.INSTANCE.setCurrentSkipDay(min);
            facebookAdUtils.reportSkipChange(fbTotalFailCount, currentCheckCount, max, currentSkipDay, min);
            FbAdSkipStore.INSTANCE.setFbTotalFailCount(0);
            return;
        }
        FbAdSkipStore.INSTANCE.setFbTotalFailCount(fbTotalFailCount);
    }

    /**
     * Kotlin default-argument bridge: when mask has the bit value 2 set, code was omitted and
     * becomes 0; obj is not read.
     */
    public static void onFbLoadFinishDefault(FacebookAdUtils facebookAdUtils, boolean success, int code, int mask, Object obj) {
        if ((mask & 2) != 0) {
            code = 0;
        }
        facebookAdUtils.onFbLoadFinish(success, code);
    }

    /**
     * Restores the fresh state: no counted failures, no skip window (end time 0 is always behind
     * the clock), and threshold and skip length back to their configured first values.
     */
    public final void clearRecordData() {
        AdLogger.logLong("FacebookAdUtils", "clearRecordData");
        FbAdSkipStore.INSTANCE.setFbTotalFailCount(0);
        FbAdSkipStore.INSTANCE.setSkipLoadFbEndTime(0);
        FbAdSkipStore.INSTANCE.setCurrentCheckCount(FbAdSkipStore.INSTANCE.getFirstCheckCount());
        FbAdSkipStore.INSTANCE.setCurrentSkipDay(FbAdSkipStore.INSTANCE.getFirstSkipDay());
    }

    /**
     * Builds a summary such as "failCount:20, checkCount:20->10, skipDays:10->20", logs it with
     * the new window end, and reports it as the "object" field of a fb_ad_controller event.
     */
    public final void reportSkipChange(int failCount, int oldCheckCount, int newCheckCount, int oldSkipDays, int newSkipDays) {
        StringBuilder sb = new StringBuilder();
        sb.append("failCount:");
        sb.append(failCount);
        sb.append(", checkCount:");
        sb.append(oldCheckCount);
        sb.append("->");
        sb.append(newCheckCount);
        sb.append(", skipDays:");
        sb.append(oldSkipDays);
        sb.append("->");
        sb.append(newSkipDays);
        String sb2 = sb.toString();
        AdLogger.logLong("FacebookAdUtils", "recodeFbLoadFinish -> skipLoadEndTime:" + INSTANCE.formatSkipLoadEndTime() + ", " + sb2);
        EventFactory.create("fb_ad_controller").put("object", sb2).report();
    }

    /**
     * Formats the stored window end in the device's local time zone for logging; the caller passes
     * in the window that was just written.
     */
    public final String formatSkipLoadEndTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(FbAdSkipStore.INSTANCE.getSkipLoadFbEndTime());
        String format = simpleDateFormat.format(instance.getTime());
        Intrinsics.checkNotNullExpressionValue(format, "SimpleDateFormat(\"yyyy-M…     }.time\n            )");
        return format;
    }

    /**
     * Public entry points: a failure is counted by its code, and a success takes the
     * default-argument path with code 0 and clears all records.
     */
    public static final void reportFailure(int code) {
        INSTANCE.onFbLoadFinish(false, code);
    }

    public static final void reportSuccess() {
        onFbLoadFinishDefault(INSTANCE, true, 0, 2, null);
    }

    /**
     * True only while the stored end time lies in the future.
     */
    public static final boolean isFbAdSkipped() {
        return FbAdSkipStore.INSTANCE.getSkipLoadFbEndTime() > System.currentTimeMillis();
    }
}
