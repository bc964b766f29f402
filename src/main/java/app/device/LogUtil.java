package app.device;

import app.log.Logger;

/**
 * All output goes under the single AndroidAutoTask tag.
 */
public final class LogUtil {

  /**
   * Writes an informational log entry with the auto task tag prefix.
   *
   * @param tag Module tag to display alongside the message.
   * @param message Text to emit.
   */
  public static final void logInfo(final String tag, final String message) {
    // The module tag goes in brackets before the text, e.g. logInfo("X", "hi") writes "[ X ] hi".
    Logger.info("AndroidAutoTask", "[ " + tag + " ] " + message);
  }

  /**
   * Writes an error log entry with the auto task tag prefix.
   *
   * @param tag Module tag to display alongside the message.
   * @param message Text to emit.
   */
  public static final void logError(final String tag, final String message) {
    Logger.error("AndroidAutoTask", "[ " + tag + " ] " + message);
  }
}
