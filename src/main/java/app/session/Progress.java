/*
 * Declares progress as a percentage, elapsed time and a visibility flag. It also defines a window
 * with start and end values and its own ModuleConfig.
 */
package app.session;

import app.tracking.module.ModuleConfig;

public interface Progress extends Loadable {
    int getProgressPercent();
    void setProgressPercent(int progressPercent);
    void setWindowEnd(long windowEnd);
    void setVisible(boolean visible);
    void setElapsed(long elapsed);
    ModuleConfig getWindowConfig();
    void setWindowStart(long windowStart);
    long getElapsed();
    long getWindowEnd();
    long getWindowStart();
    boolean isVisible();
    void setWindowConfig(ModuleConfig windowConfig);
}
