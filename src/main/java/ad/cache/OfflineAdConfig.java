/*
 * Holds process-wide ad unit settings: three offline ids, three default ids, and the unit and
 * creative ids of one cached ad. The static initializer reads the six configured ids once from the
 * flavor object and logs them. The cached pair starts null and is set by loadDefaultAd or the
 * setters, then read by isCachedUnitId and CacheKeyKt.buildCacheKey. The predicate methods test a
 * unit id against these groups, and resolveAdType maps an id to an ad kind string.
 */
package ad.cache;

import android.content.Context;

import app.net.model.Result2;

import com.torrono.sdk.core.base.koin.CoreModule;
import com.torrono.sdk.core.base.log.FLog;
import com.torrono.sdk.core.data.common.converter.FlatJsonConverter;
import com.torrono.sdk.core.data.model.FlatAdModel;
import com.torrono.sdk.flavors.FlatProjectFlavors;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class OfflineAdConfig {
    /**
     * The singleton is assigned before the id fields are filled, but its getters read the static
     * fields, so they see the final values once class initialization ends.
     */
    public static final OfflineAdConfig instance;
    public static String offlineNativeUnitId;
    public static String offlineBannerUnitId;
    public static String offlineInterstitialsUnitId;
    public static String defaultNativeUnitId;
    public static String defaultBannerUnitId;
    public static String defaultInterstitialsUnitId;
    public static String cachedUnitId;
    public static String cachedCreativeId;

    static {
        final OfflineAdConfig offlineAdConfig = new OfflineAdConfig();
        instance = offlineAdConfig;
        // create() may return null, so every read of the flavor below is guarded.
        final FlatProjectFlavors flatProjectFlavors = FlatProjectFlavors.Companion.create();

        // Each line stores the flavor value in the field inside the condition and keeps it if
        // non-null; a missing flavor or a null id leaves "" instead, so none of the six is null
        // after this block until the public field is reassigned.
        offlineNativeUnitId = flatProjectFlavors == null || (offlineNativeUnitId = flatProjectFlavors.adInfoOfflineNativeUnitID()) == null ? "" : offlineNativeUnitId;
        offlineBannerUnitId = flatProjectFlavors == null || (offlineBannerUnitId = flatProjectFlavors.adInfoOfflineBannerUnitID()) == null ? "" : offlineBannerUnitId;
        offlineInterstitialsUnitId = flatProjectFlavors == null || (offlineInterstitialsUnitId = flatProjectFlavors.adInfoOfflineInterstitialsUnitID()) == null ? "" : offlineInterstitialsUnitId;
        defaultNativeUnitId = flatProjectFlavors == null || (defaultNativeUnitId = flatProjectFlavors.adInfoOfflineDefaultNativeUnitID()) == null ? "" : defaultNativeUnitId;
        defaultBannerUnitId = flatProjectFlavors == null || (defaultBannerUnitId = flatProjectFlavors.adInfoOfflineDefaultBannerUnitID()) == null ? "" : defaultBannerUnitId;
        defaultInterstitialsUnitId = flatProjectFlavors == null || (defaultInterstitialsUnitId = flatProjectFlavors.adInfoOfflineDefaultInterstitialsUnitID()) == null ? "" : defaultInterstitialsUnitId;

        // The alias only feeds the flavor name into the log, where a missing flavor prints as
        // "null".
        FlatProjectFlavors flatProjectFlavors2 = flatProjectFlavors;
        final FLog flogger = FLog.INSTANCE;
        flogger.offlineAd("======================================");
        flogger.offlineAd("离线兜底广告配置:" + (flatProjectFlavors2 != null ? flatProjectFlavors2.name() : null));
        flogger.offlineAd("OfflineNative:" + OfflineAdConfig.offlineNativeUnitId);
        flogger.offlineAd("OfflineBanner:" + OfflineAdConfig.offlineBannerUnitId);
        flogger.offlineAd("OfflineInterstitials:" + OfflineAdConfig.offlineInterstitialsUnitId);
        flogger.offlineAd("OfflineDefaultNative:" + OfflineAdConfig.defaultNativeUnitId);
        flogger.offlineAd("OfflineDefaultBanner:" + OfflineAdConfig.defaultBannerUnitId);
        flogger.offlineAd("OfflineDefaultInterstitials:" + OfflineAdConfig.defaultInterstitialsUnitId);
        flogger.offlineAd("======================================");
    }

    public final String getOfflineNativeUnitId() {
        return offlineNativeUnitId;
    }

    public final String getOfflineBannerUnitId() {
        return offlineBannerUnitId;
    }

    public final String getOfflineInterstitialsUnitId() {
        return offlineInterstitialsUnitId;
    }

    public final String getDefaultNativeUnitId() {
        return defaultNativeUnitId;
    }

    public final String getDefaultBannerUnitId() {
        return defaultBannerUnitId;
    }

    public final String getDefaultInterstitialsUnitId() {
        return defaultInterstitialsUnitId;
    }

    public final String getCachedUnitId() {
        return cachedUnitId;
    }

    public final String getCachedCreativeId() {
        return cachedCreativeId;
    }

    // Only the unit ids that are actually configured (non-null, non-blank).
    public final List<String> getOfflineUnitIds() {
        // Entries come in banner, native, interstitial order, and blank ones, including the "" set
        // for unconfigured ids, are dropped, so the new list holds zero to three ids.
        Iterable<String> unitIds = kotlin.collections.CollectionsKt.arrayListOf(new String[]{offlineBannerUnitId, offlineNativeUnitId, offlineInterstitialsUnitId});
        ArrayList<String> result = new ArrayList<>();
        for (String unitId : unitIds) {
            if (unitId != null && !StringsKt.isBlank(unitId)) {
                result.add(unitId);
            }
        }
        return result;
    }

    // Only the unit ids that are actually configured (non-null, non-blank).
    public final List<String> getDefaultUnitIds() {
        // Same filtering as getOfflineUnitIds, applied to the three default ids.
        Iterable<String> unitIds = kotlin.collections.CollectionsKt.arrayListOf(new String[]{defaultBannerUnitId, defaultNativeUnitId, defaultInterstitialsUnitId});
        ArrayList<String> result = new ArrayList<>();
        for (String unitId : unitIds) {
            if (unitId != null && !StringsKt.isBlank(unitId)) {
                result.add(unitId);
            }
        }
        return result;
    }

    public final boolean isOfflineUnitId(String adUnitId) {
        boolean matches = true;
        boolean isEmpty;
        // A null or empty query returns false before any comparison, so "" never matches an
        // unconfigured id set to ""; a whitespace-only query is still compared.
        if (adUnitId != null && adUnitId.length() != 0) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }
        if (isEmpty) {
            return false;
        }
        final boolean matchesNative = Intrinsics.areEqual(adUnitId, this.offlineNativeUnitId);
        // True when the id equals any one of the three offline ids.
        if (!matchesNative && !Intrinsics.areEqual(adUnitId, this.offlineBannerUnitId) && !Intrinsics.areEqual(adUnitId, this.offlineInterstitialsUnitId)) {
            matches = false;
        }
        return matches;
    }

    public final boolean isDefaultUnitId(String adUnitId) {
        boolean matches = true;
        boolean isEmpty;
        if (adUnitId != null && adUnitId.length() != 0) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }
        if (isEmpty) {
            return false;
        }
        final boolean matchesNative = Intrinsics.areEqual(adUnitId, this.defaultNativeUnitId);
        // True when the id equals any one of the three default ids.
        if (!matchesNative && !Intrinsics.areEqual(adUnitId, this.defaultBannerUnitId) && !Intrinsics.areEqual(adUnitId, this.defaultInterstitialsUnitId)) {
            matches = false;
        }
        return matches;
    }

    public final boolean isCachedUnitId(String adUnitId) {
        boolean isEmpty;
        if (adUnitId != null && adUnitId.length() != 0) {
            isEmpty = false;
        }
        else {
            isEmpty = true;
        }
        // cachedUnitId is null until a load or setter runs, so before then any non-empty id gives
        // false.
        return !isEmpty && Intrinsics.areEqual(adUnitId, OfflineAdConfig.cachedUnitId);
    }

    public final boolean isKnownUnitId(final String adUnitId) {
        // Short-circuits in the order offline, default, cached.
        return isOfflineUnitId(adUnitId) || isDefaultUnitId(adUnitId) || isCachedUnitId(adUnitId);
    }

    public final String resolveAdType(String adUnitId) {
        Intrinsics.checkNotNullParameter(adUnitId, "adUnitId");
        // Banner ids are tested first, then native, then interstitial, each against both the
        // offline and the default id; an id matching none gives "". There is no empty-input guard
        // here, so "" equals an unconfigured id that was set to "" at init.
        return Intrinsics.areEqual(adUnitId, this.offlineBannerUnitId) || Intrinsics.areEqual(adUnitId, this.defaultBannerUnitId) ? "banner" : (Intrinsics.areEqual(adUnitId, this.offlineNativeUnitId) || Intrinsics.areEqual(adUnitId, this.defaultNativeUnitId)) ? "native" : (Intrinsics.areEqual(adUnitId, this.offlineInterstitialsUnitId) || Intrinsics.areEqual(adUnitId, this.defaultInterstitialsUnitId)) ? "interstitial" : "";
    }

    public final String getDefaultIconPath() {
        final Context appContext = CoreModule.INSTANCE.getAppContext();
        // The flavor object is created on each call rather than taken from the initializer; with
        // no flavor the path is null.
        final FlatProjectFlavors flatProjectFlavors = FlatProjectFlavors.Companion.create();
        return (flatProjectFlavors != null) ? flatProjectFlavors.getDefaultInSDKAdIconAssetsPath(appContext) : null;
    }

    public final String getDefaultImagePath() {
        final Context appContext = CoreModule.INSTANCE.getAppContext();
        final FlatProjectFlavors flatProjectFlavors = FlatProjectFlavors.Companion.create();
        // Same lookup as getDefaultIconPath, for the image asset path.
        return (flatProjectFlavors != null) ? flatProjectFlavors.getDefaultInSDKAdImageAssetsPath(appContext) : null;
    }

    public final Result2<FlatAdModel> loadDefaultAd(final FlatJsonConverter flatJsonConverter) {
        Intrinsics.checkNotNullParameter(flatJsonConverter, "jsonConverter");
        final Context appContext = CoreModule.INSTANCE.getAppContext();
        final FlatProjectFlavors flatProjectFlavors = FlatProjectFlavors.Companion.create();
        // A missing flavor or missing JSON returns an empty result and leaves the cached ids
        // untouched.
        final String defaultInSDKAdJson = (flatProjectFlavors != null) ? flatProjectFlavors.getDefaultInSDKAdJson(appContext) : null;
        if (defaultInSDKAdJson == null) {
            return Result2.companion.empty();
        }
        // If parsing yields null, both cached ids become null and the null model is still wrapped
        // as success.
        final FlatAdModel flatAdModel = flatJsonConverter.formJson(defaultInSDKAdJson, FlatAdModel.class);
        // These become the ids that buildCacheKey and isCachedUnitId compare against; each
        // successful load overwrites the previous pair.
        cachedUnitId = ((flatAdModel != null) ? flatAdModel.getUnitid() : null);
        cachedCreativeId = ((flatAdModel != null) ? flatAdModel.getCreative_id() : null);
        return Result2.companion.success(flatAdModel);
    }

    /**
     * The fields are static, so writing through this changes the value seen by every caller.
     */
    public final void setCachedUnitId(String cachedUnitId) {
        this.cachedUnitId = cachedUnitId;
    }

    public final void setCachedCreativeId(String cachedCreativeId) {
        this.cachedCreativeId = cachedCreativeId;
    }
}
