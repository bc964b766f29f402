/*
 * Immutable holder of one adapter's initialization state name and its description; both
 * constructor arguments must be non-null or construction throws.
 */
package app.admob.factory;

import kotlin.jvm.internal.Intrinsics;

public final class AdapterStatusInfo {

    public final String s;
    public final String msg;

    public AdapterStatusInfo(String s, String msg) {
        Intrinsics.checkNotNullParameter(s, "s");
        Intrinsics.checkNotNullParameter(msg, "msg");
        this.s = s;
        this.msg = msg;
    }

    public final String getDescription() {
        return msg;
    }

    public final String getState() {
        return s;
    }
}
