package com.dorvirio.feature.channel_dsp.entity;

import com.google.gson.Gson;

/** The DSP attribution server's answer for a device: channel (cha) and sub-channel (sub). */
public class DspAttributionEntity {
    public String cha;
    public String sub;

    /** The JSON object of string values that DspAttributionData reads back. */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
