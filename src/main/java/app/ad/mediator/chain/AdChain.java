/*
 * Tracks one round of ad events for a placement as a parent node that owns child nodes keyed by
 * request tag. onStart logs and clears children left from the previous round. onSuccess and onFail
 * record the parent's own outcome, log whether the round completed, then reset the flags. A round
 * is complete only when every child and the parent itself are finished, and checking this also
 * drops finished children.
 */
package app.ad.mediator.chain;

import com.dorvirio.feature.ad.mediator.entity.AdPlacement;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 作为父节点，负责整合所有的子节点
 */
public final class AdChain extends AdChainNode {

    /**
     * Insertion-ordered, pruned by isComplete and emptied by onStart.
     */
    private final Map<String, AdChainNode> children = new LinkedHashMap<>();

    /**
     * The first child registered under a tag is kept, and later ones with the same tag are
     * ignored.
     */
    public final void addChild(String requestTag, AdChainNode child) {
        if (!children.containsKey(requestTag)) {
            children.put(requestTag, child);
        }
    }

    public final void logState(String from) {
        AdPlacement placement = getPlacement();
        if (isComplete()) {
            log("from = " + from + ", 打点OK✅ place = " + (placement == null ? null : placement.getId()));
        } else {
            log("from = " + from + ", 此轮打点有问题❌ place = " + (placement == null ? null : placement.getId()));
        }
        log("\n");
    }

    public final AdChainNode getChild(String requestTag) {
        return children.get(requestTag);
    }

    /**
     * Removes finished children first, so any child left afterwards is unfinished. For example,
     * with A finished and B only started, A is dropped, B remains and the result is false.
     */
    public final boolean isComplete() {
        Iterator<Map.Entry<String, AdChainNode>> iterator = children.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AdChainNode> next = iterator.next();
            if (next.getValue().isFinished()) {
                iterator.remove();
            }
        }
        boolean isFinished = true;
        for (Map.Entry<String, AdChainNode> entry : children.entrySet()) {
            AdChainNode adChainNode = entry.getValue();
            if (!adChainNode.isFinished()) {
                isFinished = false;
            }
        }
        return isFinished && isFinished();
    }

    public AdChain(AdPlacement placement, AdChainListener listener) {
        super(placement, listener);
    }

    @Override
    public void onFail(String from) {
        super.onFail(from);
        logState("onFail");
        reset();
    }

    @Override
    public void onStart() {
        // Set flags or leftover children mean the last round was not closed, so its state is
        // logged before the map is cleared.
        if (isBusy() || !children.isEmpty()) {
            logState("======new loop=====check last");
            children.clear();
        }
        super.onStart();
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        logState("onSuccess");
        reset();
    }
}
