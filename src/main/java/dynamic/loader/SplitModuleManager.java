/*
 * Keeps one SplitModuleLoader per name and install mode, keyed "name_mode", on top of a single
 * SplitInstallManager, and exposes a process-wide instance built from the application context.
 * load() creates or reuses a loader and starts it unless the name is already installed.
 * addStateListener() and releaseLoader() look up that same loader. So a listener can only be added
 * after load() has created the loader, and releasing removes the loader from the map.
 */
package dynamic.loader;

import android.app.Activity;
import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Set;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;

public final class SplitModuleManager implements ModuleManager {
  public final Context context;
  @Nullable
  public Activity activity;
  public HashMap<String, ModuleLoader> loaders;
  public final SplitInstallManager installManager;

  public static final Companion companion = new Companion(null);

  @Nullable
  public static SplitModuleManager instance;

  public SplitModuleManager(Context context) {
    this.context = context;
    this.installManager = SplitInstallManagerFactory.create(this.context);
    this.loaders = new HashMap<>();
  }

  public void load(String param, int installMode) {
    Intrinsics.checkNotNullParameter(param, "param");
    // An already installed name returns silently: no loader is created and no listener is called.
    // The check compares against installed module names in both modes.
    if (!installManager.getInstalledModules().contains(param)) {
      ModuleLoader loader = getLoaders().get(buildKey(param, installMode));
      if (loader == null) {
        SplitInstallManager splitInstallManager = installManager;
        Intrinsics.checkNotNullExpressionValue(splitInstallManager, "splitInstallManager");
        // The loader keeps whatever Activity is set at creation time; a later change to the
        // activity field does not reach an existing loader.
        loader = new SplitModuleLoader(splitInstallManager, getActivity(), param, installMode);
        getLoaders().put(buildKey(param, installMode), loader);
      }
      // A reused loader keeps its listeners and starts a fresh install request on each call.
      loader.load();
    }
  }

  @NotNull
  public Set<String> getInstalledModules() {
    Set<String> installedModules = installManager.getInstalledModules();
    Intrinsics.checkNotNullExpressionValue(installedModules, "splitInstallManager.installedModules");
    return installedModules;
  }

  public boolean isLoading(String param, int installMode) {
    Intrinsics.checkNotNullParameter(param, "param");
    ModuleLoader loader = getLoaders().get(buildKey(param, installMode));
    // An unknown key counts as not loading.
    return loader == null ? false :  loader.isLoading();
  }


  public void releaseLoader(String param, int installMode) {
    Intrinsics.checkNotNullParameter(param, "param");
    ModuleLoader loader = getLoaders().get(buildKey(param, installMode));
    if (loader != null) {
      loader.release();
    }
    // Removing an absent key does nothing.
    getLoaders().remove(buildKey(param, installMode));
  }

  public final String buildKey(String param, int installMode) {
    // E.g. ("camera", 1) gives "camera_1"; the same name in another mode gets a separate loader.
    return param + '_' + installMode;
  }

  @Nullable
  public Activity getActivity() {
    return activity;
  }

  @NotNull
  public HashMap<String, ModuleLoader> getLoaders() {
    return this.loaders;
  }

  public void addStateListener(String param, int installMode, @NotNull ModuleManager.StateListener stateListener) {
    Intrinsics.checkNotNullParameter(param, "param");
    Intrinsics.checkNotNullParameter(stateListener, "stateListener");
    ModuleLoader loader = getLoaders().get(buildKey(param, installMode));
    if (loader == null) {
      // Thrown when load() has not created a loader for this name and mode, or after releaseLoader
      // has removed it.
      throw new RuntimeException("The " + param + " loader is not exist!!!");
    }
    loader.addListener(stateListener);
  }

  public SplitModuleManager(Context context, DefaultConstructorMarker marker) {
    this(context);
  }

  public static final class Companion {
    public Companion() {
    }

    /**
     * Creates the instance once, from the application context, so it holds no Activity; later
     * calls return the same instance and ignore their context argument.
     */
    public synchronized SplitModuleManager get(@NotNull Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      if (SplitModuleManager.getInstance() == null) {
        synchronized (SplitModuleManager.class) {
          if (SplitModuleManager.getInstance() == null) {
            Companion companion = SplitModuleManager.companion;
            Context applicationContext = context.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
            SplitModuleManager.setInstance(new SplitModuleManager(applicationContext, null));
          }
        }
      }
      SplitModuleManager instance = SplitModuleManager.getInstance();
      Intrinsics.checkNotNull(instance);
      return instance;
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  @Nullable
  public static SplitModuleManager getInstance() {
    return instance;
  }

  public static void setInstance(@Nullable SplitModuleManager splitModuleManager) {
    instance = splitModuleManager;
  }
}
