/*
 * Builds one event as a string map and hands it to the logging pipeline. The constructor fills the
 * standard fields and then lets the configured ParamProvider add entries or overwrite them.
 * Callers add more through put and putAll, then call report or reportPercent. report consults
 * RateChecker only when remote rate control is open. sendLog uses IPC in debug mode and otherwise
 * uses the local reporter, in the main process only.
 */
package app.statistics.log;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.core.api.EventBuilder;
import app.common.log.Logger;
import app.statistics.Statistics;
import app.log.model.ParamProvider;
import app.stats.utils.StatisticsUtils;

public class LogReporter implements EventBuilder {
    
    public HashMap<String, String> params;
    public int priority;
    public RateChecker checker;
    
    public LogReporter(String flag) {
        priority = 0;
        //准备数据
        if (params == null) {
            params = new HashMap();
        }
        params.put("action", flag);
        params.put("logtime", String.valueOf(System.currentTimeMillis()));
        params.put("net", Statistics.getInstance().getUserId());
        params.put("log_id", UUID.randomUUID()
                .toString());
        params.put("ver", StatisticsUtils.getVersionName(Statistics.getContext()));
        params.put("verc", StatisticsUtils.getVersionCode(Statistics.getContext()));
        
        // Provider params go in last, so a provider key such as action or logtime replaces the
        // value set above.
        ParamProvider paramProvider = Statistics.getConfig().getParamProvider();
        
        if (paramProvider != null) {
            Map<String, String> extraParams = paramProvider.getParams();
            if (extraParams != null) {
                params.putAll(extraParams);
            }
        }
        
        checker = RateChecker.getInstance();
    }
    
    @Override
    public EventBuilder put(String key, String value) {
        putParam(key, value);
        return this;
    }
    
    @Override
    public void reportPercent(int percent) {
        // reportPercent always uses 100 slices, so percent is a plain percentage that LogBuffer
        // checks against the device bucket.
        params.put("percent_report", String.valueOf(percent));
        params.put("slice_count", "100");
        report();
    }
    
    @Override
    public void report() {
        if (checker.isRateOpen()) {
            Logger.debug("LogReporter", "report with new");
            String action = (String) params.get("action");
            boolean shouldReport = checker.shouldReport(action);
            if (shouldReport) {
                //移除百分比配置项
                params.remove("percent_report");
                sendLog();
            }
        } else {
            Logger.debug("LogReporter", "report with old");
            sendLog();
        }
    }
    
    @Override
    public EventBuilder withPriority(int priority) {
        setPriority(priority);
        return this;
    }
    
    //储存数据
    public LogReporter putParam(String key, String value) {
        String cleaned = value;
        if (!TextUtils.isEmpty(value)) {
            // Removes every slash that is directly followed by a newline. A null or empty value is
            // stored unchanged.
            cleaned = value.replace("/\n", "");
        }
        
        params.put(key, cleaned);
        return this;
    }
    
    public LogReporter putAllParams(Map<String, String> map) {
        if (map == null) {
            return this;
        }
        
        params.putAll(map);
        return this;
    }
    
    public final void sendLog() {
        if (Statistics.getConfig().isDebug()) {
            IpcHelper.putLog(params, priority);
        } else {
            // Outside debug mode, events raised in any process other than the main one are not
            // recorded.
            if (IpcHelper.isMainProcessCheck(Statistics.getContext())) {
                StatisticsReporter.getInstance().addLog(params, priority);
            }
        }
    }
    
    public LogReporter setPriority(int priority) {
        this.priority = priority;
        return this;
    }
    
    @Override
    public EventBuilder putAll(Map map) {
        putAllParams(map);
        return this;
    }
}
