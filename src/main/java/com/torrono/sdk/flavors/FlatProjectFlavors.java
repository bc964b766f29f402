/*
 * Declares what a flavor supplies: its name, and default and offline ad unit IDs for banner,
 * interstitial, native and rewarded ads, plus a default in-SDK unit. It also declares
 * Context-based lookups of the default in-SDK ad JSON and its icon and image asset paths.
 */
package com.torrono.sdk.flavors;

import android.content.Context;

public interface FlatProjectFlavors {

	String name();

	String adInfoOfflineDefaultInSDKUnitID();

	String adInfoOfflineDefaultBannerUnitID();

	String adInfoOfflineDefaultInterstitialsUnitID();

	String adInfoOfflineDefaultNativeUnitID();

	String adInfoOfflineDefaultRewardedUnitID();

	String adInfoOfflineBannerUnitID();

	String adInfoOfflineInterstitialsUnitID();

	String adInfoOfflineNativeUnitID();

	String adInfoOfflineRewardedUnitID();

	String getDefaultInSDKAdJson(Context context);

	String getDefaultInSDKAdIconAssetsPath(Context context);

	String getDefaultInSDKAdImageAssetsPath(Context context);

	Provider Companion = Provider.INSTANCE;

	final class Provider {
		public static final Provider INSTANCE = new Provider();

		public final FlatProjectFlavors create() {
			return null;
		}
	}
}
