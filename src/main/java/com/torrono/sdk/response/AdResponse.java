package com.torrono.sdk.response;

import com.google.gson.annotations.SerializedName;
import com.torrono.sdk.core.data.model.old.AdContent;
import java.io.Serializable;
import java.util.List;

/** The decoded ads_info answer: the ads of the request and, for splash requests, the splash schedule. */
public class AdResponse implements Serializable {
    @SerializedName("ads") public List<AdContent> ads;
    @SerializedName("splash_mate") public List<SplashMate> splashMate;

    /** The answer as sent: status, message and the encrypted data that decodes to an AdResponse. */
    public static class AdResponseEncode implements Serializable {
        @SerializedName("status") public int status;
        @SerializedName("msg") public String msg;
        @SerializedName("data") public String data;
    }
}
