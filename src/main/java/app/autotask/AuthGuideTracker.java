/*
 * Reports auth-access guide events through EventTracker under two event names:
 * auth_access_guide_act for guide actions and auth_access_guide_pop_act for the pop-up. Every
 * event carries the static firstOpen value. That value starts empty and only setFirstOpen changes
 * it, so the setter must run first or 1st_open is reported as an empty string. The click methods
 * only fix an act string and delegate to trackAccessGuideAct.
 */
package app.autotask;

import app.autotask.EventTracker;

import kotlin.jvm.internal.Intrinsics;

public final class AuthGuideTracker {
    public static final AuthGuideTracker INSTANCE = new AuthGuideTracker();

    /**
     * Static, so one value is shared by every event from this class.
     */
    public static String firstOpen = "";

    private AuthGuideTracker() {}

    /**
     * Uses the same event name as trackAccessGuideAct, with the fixed act imp and an added c1
     * parameter.
     */
    public void trackGuideImpression(String from, String c1) {
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(c1, "c1");
        EventTracker.create("auth_access_guide_act")
                .addParam("page_from", from)
                .addParam("act", "imp")
                .addParam("1st_open", firstOpen)
                .addParam("c1", c1)
                .send();
    }

    public void trackClickAccess(String from) {
        Intrinsics.checkNotNullParameter(from, "from");
        trackAccessGuideAct(from, "click_access");
    }

    public void trackClickX(String from) {
        Intrinsics.checkNotNullParameter(from, "from");
        trackAccessGuideAct(from, "click_x");
    }

    public void trackGuidePopShow(String from, String act) {
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(act, "act");
        // The show variant always reports type 1.
        trackGuidePop(from, "1", act);
    }

    public void trackGuidePop(String from, String type, String act) {
        EventTracker.create("auth_access_guide_pop_act")
                .addParam("page_from", from)
                .addParam("type", type)
                .addParam("act", act)
                .addParam("1st_open", firstOpen)
                .send();
    }

    public void trackClickOnTop(String from) {
        Intrinsics.checkNotNullParameter(from, "from");
        trackAccessGuideAct(from, "click_ontop");
    }

    public void trackClickSkip(String from) {
        Intrinsics.checkNotNullParameter(from, "from");
        trackAccessGuideAct(from, "click_skip");
    }

    public void trackAccessGuideAct(String pageFrom, String act) {
        EventTracker.create("auth_access_guide_act")
                .addParam("page_from", pageFrom)
                .addParam("act", act)
                .addParam("1st_open", firstOpen)
                .send();
    }

    public final void setFirstOpen(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        firstOpen = value;
    }
}
