// Stand-in of Pangle (PAG) SDK: SDK start (fails with the error code of stub.ads.pangle.fail when set).
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;

public final class PAGSdk {
    private static boolean initSuccess;
    private static Context appContext;

    /** The context given to init (stand-in only). */
    public static Context context() { return appContext; }

    public interface PAGInitCallback {
        void success();
        void fail(int code, String message);
    }

    public static void init(Context context, PAGConfig config, PAGInitCallback cb) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        int code = stub.ads.StandIn.failCode("pangle");
        stub.ads.StandIn.post(() -> {
            initSuccess = code == 0;
            if (cb == null) return;
            if (code != 0) cb.fail(code, "stand-in init failure");
            else cb.success();
        });
    }

    public static boolean isInitSuccess() { return initSuccess; }
    public static String getSDKVersion() { return "stand-in"; }
}
