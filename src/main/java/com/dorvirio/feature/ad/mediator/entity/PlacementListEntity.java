package com.dorvirio.feature.ad.mediator.entity;

import java.util.List;

/** The mediation config: its version and the placements. */
public class PlacementListEntity {
    public String versioncode;
    public List<AdPlacement> adPlacements;

    public String getVersioncode() { return versioncode; }

    public List<AdPlacement> getAdPlacements() { return adPlacements; }
}
