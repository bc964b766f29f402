/*
 * Supplies the zero-argument initializer for ConsentManager's lazy form holder. Each invoke builds
 * a new DiskSpaceProbe from the FACTORY builder and the context AppContext holds at that moment,
 * so the form is created only when it is first requested.
 */
package app.consent.tcf;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.context.AppContext;

public final class ConsentFormFactory extends Lambda<DiskSpaceProbe> implements Function0<DiskSpaceProbe> {
    public static final ConsentFormFactory INSTANCE = new ConsentFormFactory();

    public ConsentFormFactory() {
        super(0);
    }

    @Override
    public final DiskSpaceProbe invoke() {
        DiskSpaceProbe.Builder builder = DiskSpaceProbe.FACTORY;
        Context context = AppContext.getContext();

        return builder.build(context);
    }
}
