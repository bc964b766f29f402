/*
 * Runs one Play split install request for a module or a language and relays that session's updates
 * to registered StateListener callbacks. load() registers the session listener, starts the request
 * and records the session id once the start task succeeds. handleStateUpdate() then maps that
 * session's statuses to progress, success, failure or a confirmation dialog, and keeps the flag
 * and last status that isLoading() reads. release() cancels the recorded session and unregisters
 * the listener.
 */
package dynamic.loader;

import android.app.Activity;

import com.selbelix.dynamicloader.SplitInstallException;

import app.log.Logger;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

public final class SplitModuleLoader implements ModuleLoader {
  public int installStatus;
  public final SplitInstallManager manager;
  public final String moduleName;
  public final int installMode;
  public final Activity activity;
  public boolean loading;
  /**
   * Holds the default 0 until startInstall's task succeeds; until then only updates carrying
   * session id 0 pass the filter below.
   */
  public int sessionId;

  public final List<ModuleManager.StateListener> listeners = new ArrayList<>();

  public final SplitInstallStateUpdatedListener stateListener = state -> {
    // Only handle updates of the install session started by this loader
    if (state.sessionId() == sessionId){
      handleStateUpdate(state);
    }
  };

  public SplitModuleLoader(@NotNull SplitInstallManager splitInstallManager, Activity activity, String param, int installMode) {
    Intrinsics.checkNotNullParameter(splitInstallManager, "splitInstallManager");
    Intrinsics.checkNotNullParameter(param, "param");
    this.manager = splitInstallManager;
    this.activity = activity;
    this.moduleName = param;
    this.installMode = installMode;
  }

  public void addListener(@NotNull ModuleManager.StateListener listener) {
    Intrinsics.checkNotNullParameter(listener, "listener");
    // Duplicates, judged by equals, are skipped, so a listener is notified only once per event.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void load() {
    loading = true;
    manager.registerListener(stateListener);
    SplitInstallRequest.Builder builder = SplitInstallRequest.newBuilder();
    // Mode 1 requests the named module; any other mode treats the name as a locale and requests
    // that language instead.
    if (installMode == 1) {
      builder.addModule(moduleName);
    } else {
      builder.addLanguage(toLocale(moduleName));
    }
    SplitInstallRequest request = builder.build();
    Task<Integer> task = manager.startInstall(request);
    task.addOnSuccessListener((OnSuccessListener<Integer>) id -> {
          Intrinsics.checkNotNullExpressionValue(id, "id");
          sessionId = id;
          Iterator iterator = listeners.iterator();
          while (iterator.hasNext()) {
            ((ModuleManager.StateListener) iterator.next()).onStart();
          }
        });
    task.addOnFailureListener(exception -> {
          loading = false;
          Logger.error("GpLoader", "addOnFailureListener exception:" + exception + ", msg:" + exception.getMessage() + ", " + exception.getCause());
          // Listeners get a fixed code of -100 here rather than the task's own exception, which is
          // only logged.
          SplitInstallException e = new SplitInstallException(-100);
          Iterator iterator = listeners.iterator();
          while (iterator.hasNext()) {
            ((ModuleManager.StateListener) iterator.next()).onFailure(e);
          }
        });
  }

  public final Locale toLocale(String localeName) {
    // Splits on the first underscore only: "en_US" gives Locale("en", "US"), "fr" gives
    // Locale("fr"), and "zh_Hant_TW" gives language "zh" with country "Hant_TW".
    List parts = StringsKt.split(localeName, new String[]{"_"}, false, 2);
    return parts.size() == 1
        ? new Locale(localeName)
        : new Locale((String) parts.get(0), (String) parts.get(1));
  }

  public final void handleStateUpdate(SplitInstallSessionState state) {
    try {
      // Statuses 1, 3 and 4 leave the flag untouched; every other status, including 2, clears it,
      // which is why isLoading also checks for 2.
      if (state.status() != 1 && state.status() != 3 && state.status() != 4) {
        loading = false;
      }
      installStatus = state.status();
      switch (state.status()) {
        case 2:
          Logger.info("GpLoader", "onProgress bytesDownloaded:" + state.bytesDownloaded() + " totalBytesToDownload:" + state.totalBytesToDownload());
          // Float division: 250 of 1000 bytes gives 0.25, and a zero total yields NaN or Infinity
          // instead of throwing.
          float progress = (float) state.bytesDownloaded() / state.totalBytesToDownload();
          Iterator iterator = listeners.iterator();
          while (iterator.hasNext()) {
            ((ModuleManager.StateListener) iterator.next()).onProgress(progress);
          }
          break;
        case 5:
          String name = installMode == 1 ? moduleName : "";
          Iterator iterator1 = listeners.iterator();
          while (iterator1.hasNext()) {
            ((ModuleManager.StateListener) iterator1.next()).onSuccess(name);
          }
          break;
        case 6:
          Logger.error("GpLoader", "handleStateUpdate FAILED " + state);
          // Failed and canceled sessions both report through onFailure, carrying the session's own
          // error code.
          SplitInstallException errorE = new SplitInstallException(state.errorCode());
          Iterator iterator2 = listeners.iterator();
          while (iterator2.hasNext()) {
            ((ModuleManager.StateListener) iterator2.next()).onFailure(errorE);
          }
          break;
        case 7:
          Logger.error("GpLoader", "handleStateUpdate CANCELED " + state);
          SplitInstallException errorC = new SplitInstallException(state.errorCode());
          Iterator iterator3 = listeners.iterator();
          while (iterator3.hasNext()) {
            ((ModuleManager.StateListener) iterator3.next()).onFailure(errorC);
          }
          break;
        case 8:
          // The confirmation dialog needs an Activity, and the result returns to it under request
          // code 1001; without an Activity the update is ignored.
          if (activity != null) {
            manager.startConfirmationDialogForResult(state, activity, 1001);
            break;
          } else {
            return;
          }
      }
    } catch (Throwable throwable) {
      // Any exception from a listener or from the manager reaches the caller of handleStateUpdate
      // unchanged.
      throw rethrow(throwable);
    }
  }

  public boolean isLoading() {
    // True while downloading, or while the flag set by load() has not yet been cleared by a later
    // status or a start failure.
    return installStatus == 2 || loading;
  }

  public void release() {
    // Cancels the session recorded in load(); if the start task never succeeded, this is session
    // 0.
    manager.cancelInstall(sessionId);
    manager.unregisterListener(stateListener);
  }

  // Rethrows any throwable, checked ones included, without wrapping it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
