/*
 * Lazy factory for the SharedPreferences file "ad_adapter_sp", opened through PrefsFactory with
 * the app context; FbAdSkipStore wraps INSTANCE in a Kotlin lazy, so the file is obtained once, on
 * first use.
 */
package app.ads.facebook;

import android.content.SharedPreferences;

import app.context.AppContext;
import common.utils.prefs.PrefsFactory;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AdAdapterPrefsProvider extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
    public static final AdAdapterPrefsProvider INSTANCE = new AdAdapterPrefsProvider();

    public AdAdapterPrefsProvider() {
        super(0);
    }

    @Override
    public final SharedPreferences invoke() {
        return PrefsFactory.getPreferences(AppContext.getContext(), "ad_adapter_sp");
    }
}
