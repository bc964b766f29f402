// Stand-in for Google's User Messaging Platform (UMP): forms are dismissed at once, without UI.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) { return ConsentInformation.INSTANCE; }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        FormError error = ConsentInformation.failure();
        if (error == null) ConsentInformation.INSTANCE.gathered = true;
        listener.onConsentFormDismissed(error);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(ConsentInformation.failure());
    }
}
