package com.torrono.sdk.response;

import com.google.gson.annotations.SerializedName;
import com.torrono.sdk.core.data.model.old.AdContent;

import java.io.Serializable;
import java.util.List;

/** Decrypted body of an ads_info or splash reply: the ads and, for splash, the splash materials. */
public class AdResponse implements Serializable {
    @SerializedName("ads") public List<AdContent> ads;
    @SerializedName("splash_mate") public List<SplashMate> splashMate;

    /** The reply as sent: data is the encrypted AdResponse JSON. */
    public static class AdResponseEncode implements Serializable {
        @SerializedName("data") public String data;
        @SerializedName("status") public int status;
        @SerializedName("msg") public String msg;
    }
}
