package com.torrono.sdk.response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The video of an ad with its quartile trackers (start, 20/50/70 %, complete). */
public class Video implements Serializable {
    @SerializedName("url") public String url = "";
    @SerializedName("w") public int w;
    @SerializedName("h") public int h;
    @SerializedName("duration") public String duration = "";
    @SerializedName("imp_trackers") public List<String> imp_trackers = new ArrayList<>();
    @SerializedName("imp2_trackers") public List<String> imp2_trackers = new ArrayList<>();
    @SerializedName("imp5_trackers") public List<String> imp5_trackers = new ArrayList<>();
    @SerializedName("imp7_trackers") public List<String> imp7_trackers = new ArrayList<>();
    @SerializedName("impf_trackers") public List<String> impf_trackers = new ArrayList<>();
    @SerializedName("adBtnJumpType") public int adBtnJumpType;
}
