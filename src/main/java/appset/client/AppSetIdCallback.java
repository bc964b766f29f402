/*
 * Turns a status and zzc result into the outcome of a pending task.
 */
package appset.client;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.appset.zze;
import com.google.android.gms.internal.appset.zzp;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class AppSetIdCallback extends zze {
  public final TaskCompletionSource completionSource;

  /**
   * Only the completion source is kept; the zzp argument is not stored.
   */
  public AppSetIdCallback(zzp client, TaskCompletionSource taskCompletionSource) {
    this.completionSource = taskCompletionSource;
  }

  @Override
  public final void V0(Status status, zzc info) {
    // A null info gives a null result; otherwise an AppSetIdInfo is built from info.zzb() and
    // info.zza().
    final AppSetIdInfo appSetIdInfo = info == null ? null : new AppSetIdInfo(info.zzb(), info.zza());
    // Status, result and completion source all go to TaskUtil.b, which settles the task.
    TaskUtil.b(status, appSetIdInfo, completionSource);
  }
}
