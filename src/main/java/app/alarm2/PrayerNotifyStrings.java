/*
 * Holds the texts shown on prayer notification screens as static fields with English defaults, and
 * lets a Flutter method call replace them. updateFromCall reads one argument per text and passes
 * each non-null value to the matching setter, so any text the call omits keeps its current value.
 * Because the fields are static, every reader sees the latest update, whether it reads through the
 * getters on the shared instance or the fields directly.
 */
package app.alarm2;

import io.flutter.plugin.common.MethodCall;

import kotlin.jvm.internal.Intrinsics;

public final class PrayerNotifyStrings {

    /**
     * The instance only gives getter and setter access to the static fields; it holds no state of
     * its own.
     */
    public static final PrayerNotifyStrings INSTANCE = new PrayerNotifyStrings();

    /**
     * These English defaults stay in place until updateFromCall supplies a value for the matching
     * key.
     */
    public static String silentGuideTip = "The phone will be kept silent during the prayer, and resume when it is completed.";
    public static String openAppText = "Open ExampleApp";
    public static String prayNow = "Pray Now";
    public static String skipPrayerTips = "Are you sure to leave and skip this prayer?";
    public static String skip = "Skip";
    public static String connectionAllah = "The connection with Allah has continued...";
    public static String prayerCompleted = "Prayer Completed";
    public static String leaveTips = "Are you sure to leave?";
    public static String weCan = "We can:";
    public static String recordTimeTips = "Record the time you connect with Allah.";
    public static String keepSilentTips = "Keep the phone silent during the prayer.";
    public static String stay = "Stay";
    public static String leave = "Leave";
    public static String silentOn = "silent mode: on";
    public static String silentOff = "silent mode: off";
    public static String quran = "Quran";
    public static String qibla = "Qibla";

    /**
     * Each getter returns whatever the static field holds at call time, so a later update shows up
     * on the next read.
     */
    public final String getSilentGuideTip() {
        return silentGuideTip;
    }

    public final String getOpenAppText() {
        return openAppText;
    }

    public final String getPrayNow() {
        return prayNow;
    }

    public final String getSkipPrayerTips() {
        return skipPrayerTips;
    }

    public final String getSkip() {
        return skip;
    }

    public final String getConnectionAllah() {
        return connectionAllah;
    }

    public final String getPrayerCompleted() {
        return prayerCompleted;
    }

    public final String getLeaveTips() {
        return leaveTips;
    }

    public final String getWeCan() {
        return weCan;
    }

    public final String getRecordTimeTips() {
        return recordTimeTips;
    }

    public final String getKeepSilentTips() {
        return keepSilentTips;
    }

    public final String getStay() {
        return stay;
    }

    public final String getLeave() {
        return leave;
    }

    public final String getSilentOn() {
        return silentOn;
    }

    public final String getSilentOff() {
        return silentOff;
    }

    public final String getQuran() {
        return quran;
    }

    public final String getQibla() {
        return qibla;
    }

    /**
     * Each setter fails on null before touching its field, so a null text never reaches the fields
     * through these methods.
     */
    public final void setKeepSilentTips(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        keepSilentTips = value;
    }

    public final void setLeaveTips(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        leaveTips = value;
    }

    public final void setPrayerCompleted(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        prayerCompleted = value;
    }

    public final void setPrayNow(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        prayNow = value;
    }

    public final void setSilentGuideTip(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        silentGuideTip = value;
    }

    public final void setQibla(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        qibla = value;
    }

    public final void setSkipPrayerTips(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        skipPrayerTips = value;
    }

    public final void setConnectionAllah(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        connectionAllah = value;
    }

    public final void setAllahAcceptYou(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
    }

    public final void setLeave(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        leave = value;
    }

    public final void setSilentOn(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        silentOn = value;
    }

    public final void setRecordTimeTips(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        recordTimeTips = value;
    }

    public final void setStay(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        stay = value;
    }

    public final void setOpenAppText(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        openAppText = value;
    }

    public final void setSkip(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        skip = value;
    }

    public final void setWeCan(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        weCan = value;
    }

    public final void setQuran(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        quran = value;
    }

    public final void setSilentOff(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        silentOff = value;
    }

    /**
     * Reads eighteen keys with MethodCall.argument, which yields null for a missing key, so an
     * absent or null value leaves the existing text unchanged. A value of another type fails the
     * String assignment with a ClassCastException. Updates happen one by one through the INSTANCE
     * setters, so texts replaced before such a failure stay replaced.
     */
    public final void updateFromCall(MethodCall call) {
        Intrinsics.checkNotNullParameter(call, "call");
        // The key is plural, while the field it fills is silentGuideTip.
        String silentGuideTips = call.argument("silentGuideTips");
        if (silentGuideTips != null) {
            INSTANCE.setSilentGuideTip(silentGuideTips);
        }
        // This key's name differs from the field it fills, openAppText.
        String openAppText = call.argument("openVmuslim");
        if (openAppText != null) {
            INSTANCE.setOpenAppText(openAppText);
        }
        String prayNow = call.argument("prayNow");
        if (prayNow != null) {
            INSTANCE.setPrayNow(prayNow);
        }
        String skipPrayerTips = call.argument("skipPrayerTips");
        if (skipPrayerTips != null) {
            INSTANCE.setSkipPrayerTips(skipPrayerTips);
        }
        String skip = call.argument("skip");
        if (skip != null) {
            INSTANCE.setSkip(skip);
        }
        String connectionAllah = call.argument("connectionAllah");
        if (connectionAllah != null) {
            INSTANCE.setConnectionAllah(connectionAllah);
        }
        String prayerCompleted = call.argument("prayerCompleted");
        if (prayerCompleted != null) {
            INSTANCE.setPrayerCompleted(prayerCompleted);
        }
        String leaveTips = call.argument("leaveTips");
        if (leaveTips != null) {
            INSTANCE.setLeaveTips(leaveTips);
        }
        String weCan = call.argument("weCan");
        if (weCan != null) {
            INSTANCE.setWeCan(weCan);
        }
        String recordTimeTips = call.argument("recordTimeTips");
        if (recordTimeTips != null) {
            INSTANCE.setRecordTimeTips(recordTimeTips);
        }
        String keepSilentTips = call.argument("keepSilentTips");
        if (keepSilentTips != null) {
            INSTANCE.setKeepSilentTips(keepSilentTips);
        }
        String stay = call.argument("stay");
        if (stay != null) {
            INSTANCE.setStay(stay);
        }
        String leave = call.argument("leave");
        if (leave != null) {
            INSTANCE.setLeave(leave);
        }
        String silentOn = call.argument("silentOn");
        if (silentOn != null) {
            INSTANCE.setSilentOn(silentOn);
        }
        String silentOff = call.argument("silentOff");
        if (silentOff != null) {
            INSTANCE.setSilentOff(silentOff);
        }
        String allahAcceptYou = call.argument("allahAcceptYou");
        if (allahAcceptYou != null) {
            INSTANCE.setAllahAcceptYou(allahAcceptYou);
        }
        String quran = call.argument("quran");
        if (quran != null) {
            INSTANCE.setQuran(quran);
        }
        String qibla = call.argument("qibla");
        if (qibla != null) {
            INSTANCE.setQibla(qibla);
        }
    }
}
