/*
 * Lazily supplies the private "ad_sp" preferences where AdRequestHelper keeps per-tier fail
 * counts, thresholds and skip times.
 */
package app.ad.mediator.request;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.base.AppContext;

/** Internal provider */
public final class RequestPrefsProvider extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {

    public static final RequestPrefsProvider instance = new RequestPrefsProvider();

    public RequestPrefsProvider() {
        super(0);
    }

    @Override
    public final SharedPreferences invoke() {
        // Uses the application-wide context, so the preferences outlive any single screen.
        return AppContext.getContext().getSharedPreferences("ad_sp", android.content.Context.MODE_PRIVATE);
    }
}
