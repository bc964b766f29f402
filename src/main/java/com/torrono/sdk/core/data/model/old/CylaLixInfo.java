package com.torrono.sdk.core.data.model.old;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Viewability verification info of an ad. */
public class CylaLixInfo implements Serializable {
    @SerializedName("vendor_key")
    public String vendorKey = "";
    @SerializedName("verification_parameters")
    public String verificationParameters = "";
    @SerializedName("verify_url")
    public String verifyUrl = "";
}
