/*
 * Reports an interception when the consent manager says no consent is needed, and none when
 * consent is needed.
 */
package app.ads;

import app.admob.request.InterceptChecker;
import app.consent.tcf.ConsentManager;

/**
 * 同意检查器
 */
public final class ConsentChecker implements InterceptChecker {

    @Override
    public boolean isIntercepted() {
        boolean needsConsent = ConsentManager.INSTANCE.needsConsent();

        return !needsConsent;
    }

}
