package app.core.api;

import android.content.Context;

/** Gives the application context. */
public interface ContextProvider {
    Context getContext();
}
