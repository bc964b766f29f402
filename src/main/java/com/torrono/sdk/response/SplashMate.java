package com.torrono.sdk.response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** One entry of the server's splash schedule: the uniq_id of a splash ad to keep cached. */
public class SplashMate implements Serializable {
    @SerializedName("uniq_id") public long uniqId;
}
