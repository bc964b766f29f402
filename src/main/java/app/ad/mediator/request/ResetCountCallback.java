/*
 * Fills the parameters of the "ad_request" event that resetRequestState sends when a success
 * clears a tier.
 */
package app.ad.mediator.request;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.Map;

/** Internal callback */
public final class ResetCountCallback extends Lambda implements Function1 {

    public final int count;

    public ResetCountCallback(int count) {
        super(1);
        this.count = count;
    }

    public final void fill(Map<String, String> map) {
        map.put("act", "reset");
        // object carries the number of failures counted before the reset, which resetRequestState
        // only reports when it is above zero.
        map.put("object", String.valueOf(this.count));
    }

    @Override
    public Object invoke(Object p1) {
        this.fill((Map) p1);
        return Unit.INSTANCE;
    }
}
