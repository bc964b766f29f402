/*
 * Opens the system Settings screen from any Context, returning true when startActivity did not
 * throw and false for a null context or any exception.
 */
package app.libraryBase;

import android.content.Context;
import android.content.Intent;

public final class SettingsLauncher {
  public static final SettingsLauncher INSTANCE = new SettingsLauncher();

  /**
   * 打开系统设置
   * @return {@code true} 如果成功打开；否则返回 {@code false}。
   */
  public final boolean openSettings(Context context) {
    boolean started = false;
    if (context == null) {
      return false;
    }
    try {
      Intent intent = new Intent("android.settings.SETTINGS");
      // NEW_TASK lets a non-Activity context start the screen; NO_HISTORY keeps it off the back
      // stack once the user leaves it.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
      context.startActivity(intent);
      started = true;
    } catch (Exception unused) {
    }
    return started;
  }
}
