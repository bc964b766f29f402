package com.dorvirio.feature.ad.mediator.entity;

import java.util.ArrayList;
import java.util.List;

/** A placement of the mediation config: its id, ad format and waterfall of requests. */
public class AdPlacement implements Cloneable {
    public String id;
    public String format;
    public int parallelCount = 1;
    /** How long (ms) a parallel load waits for better-paying requests before it settles. */
    public long waitTime;
    public List<AdRequest> adRequests = new ArrayList<>();

    public String getId() { return id; }

    public String getFormat() { return format; }

    public int getParallelCount() { return parallelCount; }

    public long getWaitTime() { return waitTime; }

    public List<AdRequest> getAdRequests() {
        if (adRequests == null) adRequests = new ArrayList<>();
        return adRequests;
    }

    /** A copy with its own request list, so a loader can reorder it without touching the config. */
    @Override
    public AdPlacement clone() {
        try {
            AdPlacement copy = (AdPlacement) super.clone();
            copy.adRequests = new ArrayList<>();
            for (AdRequest r : getAdRequests()) copy.adRequests.add(r.clone());
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
