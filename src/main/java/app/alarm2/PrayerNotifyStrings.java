package app.alarm2;

import io.flutter.plugin.common.MethodCall;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds prayer-screen texts in static fields, so INSTANCE and any other instance share one set.
 * The English values apply until updateFromCall replaces them.
 */
public final class PrayerNotifyStrings {

    public static final PrayerNotifyStrings INSTANCE = new PrayerNotifyStrings();

    /**
     * The defaults below are the English fallback shown before any update arrives.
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
     * The getters read the shared static fields, so they reflect the latest update from any
     * caller.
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
     * The setters throw on null, so a text can be replaced but never cleared.
     */
    public final void setKeepSilentTips(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        keepSilentTips = str;
    }

    public final void setLeaveTips(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        leaveTips = str;
    }

    public final void setPrayerCompleted(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        prayerCompleted = str;
    }

    public final void setPrayNow(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        prayNow = str;
    }

    public final void setSilentGuideTip(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        silentGuideTip = str;
    }

    public final void setQibla(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        qibla = str;
    }

    public final void setSkipPrayerTips(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        skipPrayerTips = str;
    }

    public final void setConnectionAllah(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        connectionAllah = str;
    }

    public final void setAllahAcceptYou(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
    }

    public final void setLeave(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        leave = str;
    }

    public final void setSilentOn(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        silentOn = str;
    }

    public final void setRecordTimeTips(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        recordTimeTips = str;
    }

    public final void setStay(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        stay = str;
    }

    public final void setOpenAppText(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        openAppText = str;
    }

    public final void setSkip(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        skip = str;
    }

    public final void setWeCan(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        weCan = str;
    }

    public final void setQuran(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        quran = str;
    }

    public final void setSilentOff(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        silentOff = str;
    }

    /**
     * Copies each text argument from the call. A missing or null argument leaves the current text
     * unchanged, so a partial call updates only the keys it carries. An argument that is not a
     * String fails the cast and stops the remaining updates.
     */
    public final void updateFromCall(MethodCall call) {
        Intrinsics.checkNotNullParameter(call, "call");
        String str22 = (String) call.argument("silentGuideTips");
        if (str22 != null) {
            INSTANCE.setSilentGuideTip(str22);
        }
        // The "openVmuslim" key feeds openAppText, so the key name does not match the field name.
        String str = (String) call.argument("openVmuslim");
        if (str != null) {
            INSTANCE.setOpenAppText(str);
        }
        String str2 = (String) call.argument("prayNow");
        if (str2 != null) {
            INSTANCE.setPrayNow(str2);
        }
        String str3 = (String) call.argument("skipPrayerTips");
        if (str3 != null) {
            INSTANCE.setSkipPrayerTips(str3);
        }
        String str4 = (String) call.argument("skip");
        if (str4 != null) {
            INSTANCE.setSkip(str4);
        }
        String str5 = (String) call.argument("connectionAllah");
        if (str5 != null) {
            INSTANCE.setConnectionAllah(str5);
        }
        String str6 = (String) call.argument("prayerCompleted");
        if (str6 != null) {
            INSTANCE.setPrayerCompleted(str6);
        }
        String str7 = (String) call.argument("leaveTips");
        if (str7 != null) {
            INSTANCE.setLeaveTips(str7);
        }
        String str8 = (String) call.argument("weCan");
        if (str8 != null) {
            INSTANCE.setWeCan(str8);
        }
        String str9 = (String) call.argument("recordTimeTips");
        if (str9 != null) {
            INSTANCE.setRecordTimeTips(str9);
        }
        String str10 = (String) call.argument("keepSilentTips");
        if (str10 != null) {
            INSTANCE.setKeepSilentTips(str10);
        }
        String str11 = (String) call.argument("stay");
        if (str11 != null) {
            INSTANCE.setStay(str11);
        }
        String str12 = (String) call.argument("leave");
        if (str12 != null) {
            INSTANCE.setLeave(str12);
        }
        String str13 = (String) call.argument("silentOn");
        if (str13 != null) {
            INSTANCE.setSilentOn(str13);
        }
        String str14 = (String) call.argument("silentOff");
        if (str14 != null) {
            INSTANCE.setSilentOff(str14);
        }
        String str15 = (String) call.argument("allahAcceptYou");
        if (str15 != null) {
            INSTANCE.setAllahAcceptYou(str15);
        }
        String str16 = (String) call.argument("quran");
        if (str16 != null) {
            INSTANCE.setQuran(str16);
        }
        String str17 = (String) call.argument("qibla");
        if (str17 != null) {
            INSTANCE.setQibla(str17);
        }
    }
}
