package app.ad.mediator.request;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.base.util.common.AppContext;
import app.base.util.common.prefs.PrefsFactory;

/** Internal provider */
public final class RequestPrefsProvider extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {

    public static final RequestPrefsProvider instance = new RequestPrefsProvider();

    public RequestPrefsProvider() {
        super(0);
    }

    @Override
    public final SharedPreferences invoke() {
        return PrefsFactory.getSharedPreferences(AppContext.getContext(), "ad_sp");
    }
}
