// Stand-in of Huawei HMS Ads SDK: shared load step of the stand-in (not an SDK class).
package com.huawei.hms.ads;

public final class StandIn {
    private StandIn() {}

    /** Posts the load result: ok runs when it loads, fail gets the error code set for "huawei". */
    public static void load(Runnable ok, java.util.function.IntConsumer fail) {
        int code = stub.ads.StandIn.failCode("huawei");
        stub.ads.StandIn.post(() -> { if (code != 0) fail.accept(code); else ok.run(); });
    }
}
