/*
 * Wraps the ad list that Gson fills from the JSON key ads; the constructor and the setter both
 * reject a null list.
 */
package com.torrono.sdk.core.data.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public class TorroNoInfoModel {
    @SerializedName("ads")
    private List<? extends FlatAdModel> ads;

    public TorroNoInfoModel(List<? extends FlatAdModel> ads) {
        Intrinsics.checkNotNullParameter(ads, "ads");
        this.ads = ads;
    }

    /**
     * The wildcard list is cast to List<FlatAdModel> without copying, so callers receive the
     * stored list itself.
     */
    public final List<FlatAdModel> getAds() {
        return (List<FlatAdModel>) this.ads;
    }

    public final void setAds(List<? extends FlatAdModel> value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.ads = value;
    }
}
