package com.torrono.sdk.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One splash material the server lists: its id and last update (the splash_meta request field). */
public class SplashMate implements Serializable {
    @SerializedName("uniq_id") public int uniqId;
    @SerializedName("last_update_at") public int lastUpdateAt;
}
