package com.torrono.sdk.response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** Splash terms: its id and the time window (seconds) it may show in. */
public class SplashInfo implements Serializable {
    @SerializedName("is_brand") public int is_brand;
    @SerializedName("uniq_id") public String uniq_id = "";
    @SerializedName("start_at") public int start_at;
    @SerializedName("end_at") public int end_at;
}
