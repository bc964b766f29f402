package com.torrono.sdk.response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** Verification data of the measurement script of an ad. */
public class CylaLixInfo implements Serializable {
    @SerializedName("vendor_key") public String vendorKey = "";
    @SerializedName("verification_parameters") public String verificationParameters = "";
    @SerializedName("verify_url") public String verifyUrl = "";
}
