/*
 * Declares a manager contract keyed by a name and an install mode, plus the callback interface
 * that reports install start, progress, success and failure. Static helpers replace an omitted
 * install mode with 1 and then forward to the real manager method. A no-op progress body lets
 * listeners ignore progress. A static flag, computed when the interface is initialized, touches
 * the Holder singleton so that class is loaded along with it.
 */
package dynamic.loader;

import com.selbelix.dynamicloader.SplitInstallException;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public interface ModuleManager {

    public abstract void addStateListener(String param, int installMode, StateListener stateListener);

    public abstract void load(String param, int installMode);

    public abstract void releaseLoader(String param, int installMode);

    public interface StateListener {

        public abstract void onStart();

        public abstract void onSuccess(String param);

        public abstract void onFailure(SplitInstallException e);

        public abstract void onProgress(float progress);

        public static final class StateListenerDefaults {
            /**
             * Default progress handling only rejects a null receiver and otherwise ignores the
             * value.
             */
            public static void onProgress(@NotNull StateListener thiz, float progress) {
                Intrinsics.checkNotNullParameter(thiz, "this");
            }
        }

    }

    public static final class ModuleManagerDefaults {
        public static void load(ModuleManager moduleManager, String param, int installMode, int mask, Object obj) {
            // Only a null trailing argument is accepted; anything else throws.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: load");
            }
            // Bit value 2 in mask marks installMode as omitted; e.g. mask 2 with installMode 0
            // forwards load(param, 1), while mask 0 passes the 0 through unchanged.
            if ((mask & 2) != 0) {
                installMode = 1;
            }
            moduleManager.load(param, installMode);
        }

        public static void addStateListener(ModuleManager moduleManager, String param, int installMode, StateListener stateListener, int mask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addStateListener");
            }
            if ((mask & 2) != 0) {
                installMode = 1;
            }
            moduleManager.addStateListener(param, installMode, stateListener);
        }

        public static void releaseLoader(ModuleManager moduleManager, String param, int installMode, int mask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: releaseLoader");
            }
            if ((mask & 2) != 0) {
                installMode = 1;
            }
            moduleManager.releaseLoader(param, installMode);
        }
    }

    public static final class Holder {
        public static final Holder INSTANCE = new Holder();
    }

    public static boolean initialize() {
        Holder.INSTANCE.getClass();
        return true;
    }

    /**
     * Runs initialize() during interface initialization; the stored value is always true.
     */
    static final boolean initialized = initialize();
}
