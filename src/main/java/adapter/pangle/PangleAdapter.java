/*
 * Builds an SDK config from the constructor's app and consent arguments and starts asynchronous
 * SDK initialization. The init callback sets the static enabled flag on success, passes the
 * outcome to the optional cb, and records it in this instance's AdStatus. createLoader then
 * returns a new loader for each ad type, but only after enabled is true and only when the provider
 * is "pangle". The static flags and the viewIds map are shared by all instances. The nested
 * Companion exposes them for logging and for name-based view lookup during native ad binding.
 */
package adapter.pangle;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import melneVex.BannerAdLoader;
import quameMex.InterstitialAdLoader;
import adapter.pangle.nativead.PangleNativeLoader;
import adapter.pangle.openad.PangleOpenAdLoader;
import adapter.pangle.rewardad.PangleRewardAdLoader;
import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdSourceFactory;
import app.ad.mediator.model.AdStatus;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Map;

public final class PangleAdapter implements AdSourceFactory {
    /**
     * Set true only by a successful init callback or by setEnabled2, and never cleared by a failed
     * init. createLoader returns null while it is false.
     */
    public static boolean enabled;
    /**
     * Overwritten by each constructor call that gets past the null checks; gates Companion.log.
     */
    public static boolean debug;
    public static final Companion Companion = new Companion(null);
    /**
     * Maps a view name to a view id. It starts empty, so findViewByName returns null for every
     * name until something assigns a populated map.
     */
    public static Map<String, Integer> viewIds = MapsKt.emptyMap();
    /**
     * Starts inactive with an empty message; only the init callbacks change it, and getProvider
     * returns it.
     */
    public final AdStatus state;
    /**
     * Stays null when context or appId is null, because the constructor returns before building
     * it.
     */
    public PAGConfig config;

    public static final class Companion {
        public Companion() {
        }

        /**
         * Marker overload that just delegates to the no-arg constructor.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Resolves a view by the id registered for its name in viewIds.
        @SuppressWarnings("unchecked")
        public final <T extends View> T findViewByName(final View $this$findViewByName, final String name) {
            // getViewIds2 returns a raw Map, hence the cast. An unregistered name yields null, and
            // the method returns before any view lookup.
            Integer id = (Integer) PangleAdapter.getViewIds2().get(name);
            if (id == null) {
                return null;
            }
            View view = $this$findViewByName.findViewById(id);
            // The instanceof test only filters out a null result. The cast to T is unchecked, so a
            // view of the wrong type fails with ClassCastException where the caller assigns it.
            return view instanceof View ? (T) view : null;
        }

        /**
         * Writes under the "pangle" tag only when the static debug flag is set.
         */
        public final void log(String log) {
            if (isDebug()) {
                Log.d("pangle", log);
            }
        }

        public final boolean isEnabled() {
            return PangleAdapter.isEnabled2();
        }

        public final boolean isDebug() {
            return PangleAdapter.isDebug2();
        }

        public final void setEnabled(boolean enabled) {
            PangleAdapter.setEnabled2(enabled);
        }
    }

    /**
     * Mask bits 1, 2 and 4 are never tested, so context, appId and multiProcess always pass
     * through unchanged.
     */
    public PangleAdapter(Context context, String appId, boolean multiProcess, boolean debug,
                         int gdprConsent, int childDirected, int doNotSell, Integer appIcon, Function3 cb,
                         int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Each set bit in mask replaces one argument with its default: 8 sets debug=false, 16
        // gdprConsent=0, 32 childDirected=0, 64 doNotSell=0, 128 appIcon=null and 256 cb=null. For
        // example, mask = 8|256 = 264 keeps the given consent values but forces debug off and drops
        // the callback.
        this(context, appId, multiProcess, (mask & 8) != 0 ? false : debug, (mask & 16) != 0 ? 0 : gdprConsent,
                (mask & 32) != 0 ? 0 : childDirected, (mask & 64) != 0 ? 0 : doNotSell,
                (mask & 128) != 0 ? null : appIcon, (mask & 256) != 0 ? null : cb);
    }

    public PangleAdapter(Context context, String appId, boolean multiProcess, boolean debug,
                         int gdprConsent, int childDirected, int doNotSell, Integer appIcon,
                         Function3<? super Boolean, ? super Integer, ? super String, Unit> cb) {
        super();
        state = new AdStatus(false, "");
        // With a null context or appId, the instance keeps its inactive state and null config, the
        // SDK is not initialized, and the static debug flag keeps its previous value.
        if (context == null) return;
        if (appId == null) return;
        Log.d("pangle", "new instance");
        // Set before init so that Companion.log follows the most recently constructed instance.
        PangleAdapter.debug = debug;
        PAGConfig.Builder builder = new PAGConfig.Builder().appId(appId).debugLog(debug).supportMultiProcess(multiProcess)
                .setGDPRConsent(gdprConsent).setChildDirected(childDirected)
                .setDoNotSell(doNotSell);
        // The builder gets an icon only when one is given; a null appIcon leaves the SDK default.
        if (appIcon != null) {
            builder.appIcon(appIcon);
        }
        config = builder.build();
        // Initialization completes later through this callback; until success runs, createLoader
        // keeps returning null.
        PAGSdk.init(context, config, new PAGSdk.PAGInitCallback() {
            @Override
            public void success() {
                // enabled is set before cb runs, so a callback that immediately calls createLoader
                // gets a loader.
                enabled = true;
                if (cb != null) cb.invoke(true, 0, "");
                getState(PangleAdapter.this).setActive(true);
                getState(PangleAdapter.this).setMessage("");
            }

            @Override
            public void fail(int code, String message) {
                Log.e("pangle", "PAGSdk init fail:: " + code + " == " + message);
                // A null message becomes "" for both the callback and the stored state.
                if (cb != null) cb.invoke(false, code, message == null ? "" : message);
                getState(PangleAdapter.this).setActive(false);
                getState(PangleAdapter.this).setMessage(message == null ? "" : message);
            }
        });
    }

    public static final Map getViewIds2() {
        return viewIds;
    }

    public static final boolean isDebug2() {
        return debug;
    }

    public static final boolean isEnabled2() {
        return enabled;
    }

    public static final AdStatus getState(PangleAdapter adapter) {
        return adapter.state;
    }

    public static final void setEnabled2(boolean enabled) {
        PangleAdapter.enabled = enabled;
    }

    @Override
    public AdStatus getProvider() {
        return state;
    }

    @Override
    public AdLoader2 createLoader(String provider, String type) {
        // A null or empty type is rejected, and a null provider simply fails the equals check;
        // each rejection is logged when debug is on.
        if (!isEnabled2() || !"pangle".equals(provider) || TextUtils.isEmpty(type)) {
            Companion.log("create adAdapter null, " + provider + ", " + type);
            return null;
        }
        AdLoader2 adapter = null;
        String str = type;
        // Each call returns a new loader. For example, "native" and "native_banner" both map to
        // PangleNativeLoader, while an unknown type such as "video" matches no branch and returns
        // null without a log line.
        if (str.equals("banner")) {
            Companion.log("create ins adAdapter suc, " + provider + ", " + type);
            adapter = new BannerAdLoader();
        } else if (str.equals("interstitial")) {
            Companion.log("create ins adAdapter suc, " + provider + ", " + type);
            adapter = new InterstitialAdLoader();
        } else if (str.equals("open_ad")) {
            Companion.log("create ins adAdapter suc, " + provider + ", " + type);
            adapter = new PangleOpenAdLoader();
        } else if (str.equals("reward")) {
            Companion.log("create ins adAdapter suc, " + provider + ", " + type);
            adapter = new PangleRewardAdLoader();
        } else if (str.equals("native") || str.equals("native_banner")) {
            Companion.log("create native adAdapter suc, " + provider + ", " + type);
            adapter = new PangleNativeLoader();
        }
        return adapter;
    }
}
