package com.dorvirio.feature.ad.mediator.entity;

/** The JSON "ext" of an ad request; its format overrides the placement's. */
public class ExtInfo {
    public String format;

    public String getFormat() { return format; }
}
