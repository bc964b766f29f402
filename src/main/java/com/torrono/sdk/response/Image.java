package com.torrono.sdk.response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** One image of an ad: its address and size. */
public class Image implements Serializable {
    @SerializedName("url") public String url = "";
    @SerializedName("w") public int w;
    @SerializedName("h") public int h;
}
