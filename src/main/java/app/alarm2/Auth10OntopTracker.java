/*
 * Reports guide impression, click and success analytics events, each tagged with the first-session
 * string given at construction. Impression and success are guarded by flags, so after the first
 * call on an instance, repeat calls send nothing while the flag stays set. Clicks are sent on
 * every call.
 */
package app.alarm2;

import app.core.impl.EventFactory;

import kotlin.jvm.internal.Intrinsics;

public final class Auth10OntopTracker {

    public final String firstSession;
    public boolean guideImpShown;
    public boolean succShown;

    public Auth10OntopTracker(String mIsFirstSession) {
        Intrinsics.checkNotNullParameter(mIsFirstSession, "mIsFirstSession");
        firstSession = mIsFirstSession;
    }

    public final void reportEvent(String eventName) {
        EventFactory.create(eventName).put("1st_open", firstSession).report();
    }

    public final void reportGuideImp() {
        if (guideImpShown) {
            return;
        }
        guideImpShown = true;
        reportEvent("auth10_ontop_guide_imp");
    }

    public final void reportGuideClick() {
        reportEvent("auth10_ontop_guide_click");
    }

    public final void reportSucc() {
        if (succShown) {
            return;
        }
        succShown = true;
        reportEvent("auth10_ontop_succ");
    }

}
