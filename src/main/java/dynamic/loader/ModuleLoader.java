/*
 * Contract for one module install: start it, release it, ask whether it is loading, and register
 * state listeners.
 */
package dynamic.loader;

public interface ModuleLoader {

    public abstract void load();

    public abstract void release();

    public abstract boolean isLoading();

    public abstract void addListener(ModuleManager.StateListener stateListener);

}
