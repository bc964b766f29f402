/*
 * Tracks the start, success and failure flags of one ad step for a placement and reports calls
 * that arrive in the wrong order to the listener. onStart is expected first, then one of onSuccess
 * or onFail. onStart resets the flags, so a node can be reused for the next round.
 */
package app.ad.mediator.chain;

import com.dorvirio.feature.ad.mediator.entity.AdPlacement;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class AdChainNode {

    /**
     * 广告位对象
     */
    private final AdPlacement placement;
    /**
     * 错误上报
     */
    private final AdChainListener listener;
    private boolean started;

    private boolean succeeded;

    private boolean failed;

    /**
     * 是否打点结束
     */
    public boolean isFinished() {
        // Finished means idle (no flag set) or started and ended. A success or failure without a
        // start counts as unfinished.
        return !started && !succeeded && !failed || started && (succeeded || failed);
    }

    public final boolean isBusy() {
        return (started || succeeded || failed);
    }

    public final void log(String message) {
    }

    /**
     * Used in messages to tell the AdChain parent from its children.
     */
    public final String getNodeType() {
        String nodeType = ">>>>>>child";
        if (this instanceof AdChain) {
            nodeType = ">>>>parent";
        }
        return nodeType;
    }

    public void onFail(String from) {
        // A fail is expected only after start and before any outcome. Otherwise the listener gets
        // an error, but the flag is still set.
        if (!started || succeeded || failed) {
            if (listener != null) {
                listener.onError(getNodeType() + " call onFail with (start = " + started + " ,success = " + succeeded + ", failed = " + failed + ") "
                        + "place = " + (placement == null ? null : placement.getId())
                        + ", from = " + from);
            }
        }
        failed = true;
        log("---" + getNodeType() + " onFail = " + (placement == null ? null : placement.getId()) + ", from = " + from);
    }

    public void onSuccess() {
        if (!started || succeeded || failed) {
            if (listener != null) {
                listener.onError(getNodeType() + " call onSuccess with (start = " + started + " ,success = " + succeeded + ", failed = " + failed + ") "
                        + "place = " + (placement == null ? null : placement.getId()));
            }
        }
        succeeded = true;
        log("---" + getNodeType() + " onSuccess = " + (placement == null ? null : placement.getId()));
    }

    public void onStart() {
        // Any flag still set means the previous round was not closed by reset, so it is reported
        // and then cleared.
        if (started || succeeded || failed) {
            if (listener != null) {
                listener.onError(getNodeType() + " call onStart with (start = " + started + " ,success = " + succeeded + ", failed = " + failed + ") "
                        + "place = " + (placement == null ? null : placement.getId()));
            }
        }
        reset();
        started = true;
        log("---" + getNodeType() + " onStart = " + (placement == null ? null : placement.getId()));
    }

    public void reset() {
        started = false;
        succeeded = false;
        failed = false;
    }

    public final AdPlacement getPlacement() {
        return this.placement;
    }

    public final AdChainListener getListener() {
        return this.listener;
    }

    public AdChainNode(AdPlacement placement, AdChainListener listener) {
        this.placement = placement;
        this.listener = listener;
    }

    // Replaces the arguments flagged in mask with their default value null.
    public AdChainNode(AdPlacement placement, AdChainListener listener, int mask, DefaultConstructorMarker marker) {
        // Bit 1 drops placement and bit 2 drops listener. The no-arg constructor passes 3 to drop
        // both.
        this((mask & 1) != 0 ? null : placement, (mask & 2) != 0 ? null : listener);
    }

    public AdChainNode() {
        this(null, null, 3, null);
    }
}
