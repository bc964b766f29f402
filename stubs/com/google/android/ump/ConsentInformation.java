// Stand-in for Google's User Messaging Platform (UMP) ConsentInformation: the update succeeds, or
// fails with the code in the setting stub.ump.fail; consent counts as gathered once a form was run.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
    static final ConsentInformation INSTANCE = new ConsentInformation();
    boolean gathered;

    public interface OnConsentInfoUpdateSuccessListener { void onConsentInfoUpdateSuccess(); }

    public interface OnConsentInfoUpdateFailureListener { void onConsentInfoUpdateFailure(FormError error); }

    public enum PrivacyOptionsRequirementStatus { NOT_REQUIRED, REQUIRED, UNKNOWN }

    static FormError failure() {
        String code = System.getProperty("stub.ump.fail");
        return code == null || code.isEmpty() ? null : new FormError(Integer.parseInt(code.trim()), "stub consent failure");
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        FormError error = failure();
        if (error == null) success.onConsentInfoUpdateSuccess(); else failure.onConsentInfoUpdateFailure(error);
    }

    public boolean canRequestAds() { return gathered; }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return gathered ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    public void reset() { gathered = false; }
}
