/*
 * Caps how often each action name is accepted within a 24-hour window, using the limit from the
 * config. A negative limit turns the cap off.
 */
package app.statistics.log;

import android.os.SystemClock;

import java.util.HashMap;

import app.statistics.Statistics;
import app.stats.utils.StatisticsUtils;

public class ActionLimiter {
    
    public static final HashMap<String, Integer> actionCounts = new HashMap<>();
    public static long windowStartMillis = -1L;
    
    public static boolean allow(String action) {
        
        int limit = Statistics.getConfig().getLimit();
        
        if (limit < 0) {
            return true;
        } else {
            // Example with limit 3: the first three calls for one action in a window return true,
            // and the fourth returns false until the window resets. A limit of 0 rejects every
            // action.
            resetWindow();
            
            int curCount = 0;
            if (actionCounts.containsKey(action)) {
                curCount = (int) actionCounts.get(action);
            }
            
            if (curCount >= limit) {
                StatisticsUtils.logAdd("ActionCountLimiter discard, " + action + ">>" + curCount);
                return false;
            } else {
                actionCounts.put(action, curCount + 1);
                return true;
            }
        }
    }
    
    public static void resetWindow() {
        long currentTime = SystemClock.uptimeMillis();
        // The first call only starts the window. Counts are cleared once more than 86,400,000 ms
        // of uptime have passed since the window started.
        if (windowStartMillis == -1L) {
            windowStartMillis = currentTime;
            return;
        }
        
        if (currentTime - windowStartMillis > 1000 * 60 * 60 * 24) {
            windowStartMillis = currentTime;
            actionCounts.clear();
        }
    }
}
