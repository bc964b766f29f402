/*
 * Holds process-wide SDK runtime settings in static fields behind a single INSTANCE, so every
 * caller reads and writes the same values. Plain flags are set and read directly. The A/B slots
 * are recomputed on each call from the id that DeviceInfo.getGaid returns. The Play Store check
 * runs once, through a lazy whose initializer calls back into isGpInstalled.
 */
package com.torrono.sdk.core.base.koin;

import android.content.Context;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ConcurrentHashMap;

import app.util2.DeviceInfo;
import app.util2.StringUtil2;

public final class RunTimeVariate {
    private static int abSlotDev;
    private static boolean isEnableOfflineAds;
    /**
     * Defaults to true, while the other boolean flags start false.
     */
    private static boolean isEnableConnectToOurServer = true;
    private static boolean isMultiBox;

    /**
     * Nullable Boolean that stays null until setNetWorkAvailable is called, so callers must handle
     * three states.
     */
    private static Boolean isNetWorkAvailable;
    public static final RunTimeVariate INSTANCE = new RunTimeVariate();
    /**
     * Kotlin's default lazy is synchronized: the check runs on the first isGPInstalled call and
     * its result is reused for the life of the process.
     */
    private static final Lazy<Boolean> isGPInstalled$delegate = LazyKt.lazy(GpInstalledChecker.INSTANCE);
    /**
     * Handed out as-is by getGlobalParamsMap, so a write by any caller is seen by all; as a
     * ConcurrentHashMap it rejects null keys and values.
     */
    private static final ConcurrentHashMap<String, String> globalParamsMap = new ConcurrentHashMap<>();

    private RunTimeVariate() {
    }

    public final void setAbSlotDev(int slotDev) {
        abSlotDev = slotDev;
    }

    // Slot derived from the device id; -1 when no id is available.
    public final int getAbSlot() {
        String gaid = DeviceInfo.INSTANCE.getGaid(CoreModule.INSTANCE.getAppContext());
        return Intrinsics.areEqual(gaid, "") ? -1 : StringUtil2.INSTANCE.toAbSlot(gaid, 10);
    }

    public final int getAbSlotDev() {
        String gaid = DeviceInfo.INSTANCE.getGaid(CoreModule.INSTANCE.getAppContext());
        // Same derivation as getAbSlot, but 100 is passed to toAbSlot instead of 10, and it still
        // returns -1 when the id is empty.
        return Intrinsics.areEqual(gaid, "") ? -1 : StringUtil2.INSTANCE.toAbSlot(gaid, 100);
    }

    public final boolean isEnableOfflineAds() {
        return isEnableOfflineAds;
    }

    public final void setEnableOfflineAds(boolean enabled) {
        isEnableOfflineAds = enabled;
    }

    public final boolean isMultiBox() {
        return isMultiBox;
    }

    public final void setMultiBox(boolean multiBox) {
        isMultiBox = multiBox;
    }

    public final Boolean isNetWorkAvailable() {
        return isNetWorkAvailable;
    }

    public final void setNetWorkAvailable(Boolean available) {
        isNetWorkAvailable = available;
    }

    public final ConcurrentHashMap<String, String> getGlobalParamsMap() {
        return globalParamsMap;
    }

    public final boolean isEnableConnectToOurServer() {
        return isEnableConnectToOurServer;
    }

    public final void setEnableConnectToOurServer(boolean enabled) {
        isEnableConnectToOurServer = enabled;
    }

    public final boolean isGPInstalled() {
        return isGPInstalled$delegate.getValue().booleanValue();
    }

    final boolean isGpInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so the catch
            // turns absence, and any other failure, into false.
            return context.getPackageManager().getPackageInfo("com.android.vending", 0) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
