/*
 * Reacts to logging lifecycle callbacks. onConfigured stores the config in Statistics, registers
 * the activity time tracker and then flushes pending logs. The flush goes through IpcHelper in
 * debug mode and otherwise runs only in the main process.
 */
package app.statistics;

import app.statistics.log.ActivityTimeTracker;
import app.statistics.log.IpcHelper;
import app.statistics.log.StatisticsReporter;
import app.log.model.LogConfig;
import app.log.model.LogListener;
import app.stats.utils.StatisticsUtils;

public class StatisticsInitializer implements LogListener {
    
    public ActivityTimeTracker logBuffer;
    
    public StatisticsInitializer() {
        this.logBuffer = new ActivityTimeTracker(Statistics.getContext());
    }
    
    @Override
    public void onStart() {
        StatisticsUtils.logMessage("--flush--log--");
        
        if (Statistics.getConfig().isDebug()) {
            IpcHelper.flush();
        } else {
            if (IpcHelper.isMainProcessCheck(Statistics.getContext())) {
                StatisticsReporter.getInstance().flushPending();
            }
        }
    }
    
    @Override
    public void onConfigured(LogConfig config) {
        // init must come first, because onStart reads the config and getConfig throws until it is
        // set; a second onConfigured call throws here.
        Statistics.getInstance().init(config);
        logBuffer.register();
        onStart();
    }
}
