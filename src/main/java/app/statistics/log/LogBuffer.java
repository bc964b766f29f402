/*
 * Collects event maps into one batch and turns the batch into a single text payload. add passes
 * each map through ActionLimiter and then a percent check before keeping it. The batch start time
 * is taken when the first accepted event creates the list. isFull tells when the batch is large or
 * old enough to send, and toPayload serializes each map, running the percent check a second time.
 */
package app.statistics.log;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.common.log.Logger;
import app.statistics.Statistics;
import app.stats.utils.StatisticsUtils;

public class LogBuffer {
    
    /**
     * Device bucket shared by all instances. It is computed from the slice count passed on the
     * first call and reused afterwards, whatever slice count later calls pass.
     */
    public static int cachedRandomCount = -1;
    
    @SerializedName(value = "log_maps")
    private List<Map<String, String>> logMaps;
    
    @SerializedName(value = "log_time")
    private long logTime;
    
    @SerializedName(value = "lost_param")
    private boolean lostParam;
    
    public void add(Map<String, String> rawData) {
        if (rawData == null) {
            return;
        }
        
        //过滤
        if (ActionLimiter.allow(rawData.get("action"))) {
            // The list and its start time are created even if the percent check below drops this
            // event; isFull does not apply the age test to an empty list.
            if (logMaps == null) {
                logMaps = new ArrayList<>();
                logTime = System.currentTimeMillis();
            }
            
            if (Statistics.getConfig().isPrintLog()) {
                StatisticsUtils.logAdd("---action[" + rawData.get("action") + "]");
                for (Map.Entry<String, String> entry : rawData.entrySet()) {
                    // The action key, printed above, and any key listed in the config's keys are
                    // left out of the printed lines.
                    if ("action".equals(entry.getKey())
                            || Statistics.getConfig().getKeys() != null && Statistics.getConfig().getKeys().contains(entry.getKey())) {
                        continue;
                    }
                    StatisticsUtils.logAdd("---add:" + (String) entry.getKey() + "=" + (String) entry.getValue());
                }
                StatisticsUtils.logAdd("------------------------");
            }
            
            if (!isPercentDiscarded(rawData, false)) {
                // 添加请求数据
                logMaps.add(rawData);
            }
        }
    }
    
    //true-不上报
    public final boolean isPercentDiscarded(Map<String, String> rawData, boolean isDeviceId) {
        // Returns true only when the event carries percent_report, the app config is valid, and
        // the device bucket exceeds that percentage; missing, null or unparsable values keep the
        // event. slice_count is removed on the first check, so the check in serialize falls back
        // to 100. With isDeviceId set, percent_report is removed as well and is not sent.
        if (!rawData.containsKey("percent_report")) {
            return false;
        } else if (!Statistics.getInstance().isConfigValid()) {
            return false;
        } else {
            String percentStr = isDeviceId ? (String) rawData.remove("percent_report") : (String) rawData.get("percent_report");
            
            if (percentStr != null) {
                try {
                    
                    String str2 = (String) rawData.remove("slice_count");
                    if (str2 == null) {
                        str2 = "100";
                    }
                    
                    int slice_count = Integer.parseInt(str2);
                    
                    //改action的配置的百分比
                    int percent = Integer.parseInt(percentStr);
                    // Example: percent 30 keeps the event on devices with bucket 1 to 30 and
                    // discards it on 31 to 100.
                    if (getRandomCount(slice_count) > percent) {
                        if (Statistics.getConfig().isPrintLog()) {
                            StatisticsUtils.logAdd("⚠️ discard action[" + (String) rawData.get("action") + "]");
                            StatisticsUtils.logAdd(String.format(Locale.ENGLISH, "[ report percent %d, randomCount %d]", new Object[] { percent, getRandomCount(slice_count) }));
                            StatisticsUtils.logAdd("------------------------");
                        }
                        return true;
                    }
                } catch (NumberFormatException e) {
                    Logger.error("LogBuffer", "parse percent int error ", e);
                }
            }
            
            return false;
        }
    }
    
    public final int hashString(String str) {
        if (str == null) {
            return 0;
        } else {
            int i = 0;
            int length = str.length();
            if (length > 0) {
                char[] chars = str.toCharArray();
                int index = 0;
                
                while (true) {
                    
                    if (index >= length) {
                        break;
                    }
                    
                    // Same formula as String.hashCode, including int overflow: for ab, 97 * 31 +
                    // 98 = 3105.
                    i = i * 31 + chars[index];
                    index++;
                }
            }
            
            return i;
        }
    }
    
    //设备号
    public final int getRandomCount(int sRand) {
        if (cachedRandomCount == -1) {
            String deviceId = Statistics.getInstance().getAppConfig().getDeviceId();
            if (deviceId == null) {
                deviceId = Statistics.getInstance().getAppConfig().getAndroidId();
            }
            // The bucket lies in 1..sRand: hash 3105 with sRand 100 gives 5, plus 1 is 6. Taking
            // the remainder before abs keeps a negative hash in range. When both ids are null, the
            // hash is 0 and the bucket is 1.
            cachedRandomCount = Math.abs(hashString(deviceId) % sRand) + 1;
        }
        return cachedRandomCount;
    }
    
    public String toPayload() {
        if (logMaps == null) {
            return "";
        }
        
        StringBuilder sb = new StringBuilder();
        Iterator iterator = logMaps.iterator();
        
        while (iterator.hasNext()) {
            Map item = (Map) iterator.next();
            // Events that serialize to null are skipped: either they were discarded or they had no
            // non-empty pair. A null list yields an empty string.
            String str = serialize(item);
            if (!TextUtils.isEmpty(str)) {
                sb.append(str);
            }
        }
        
        return sb.toString();
    }
    
    public final String serialize(Map<String, String> entry) {
        //比较设备号
        if (isPercentDiscarded(entry, true)) {
            return null;
        }
        StringBuilder sbData = new StringBuilder();
        Set<Map.Entry<String, String>> sets = entry.entrySet();
        Iterator<Map.Entry<String, String>> iterator = sets.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            String key = next.getKey();
            String value = next.getValue();
            
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            sbData.append(key);
            sbData.append("=");
            sbData.append(value);
            // Each non-empty pair becomes key=value followed by a backtick, and the last backtick
            // is then swapped for the end marker |#|. For example, {action=a, net=wifi} gives
            // action=a`net=wifi|#|, in the map's iteration order.
            sbData.append("`");
        }
        if (sbData.length() == 0) {
            return null;
        }
        sbData.deleteCharAt(sbData.length() - 1);
        sbData.append("|#|");
        return sbData.toString();
    }
    
    public boolean isFull() {
        if (logMaps == null) {
            return false;
        }
        
        // A batch is full once it holds getMaxRetry() events, or once it holds any event and more
        // than getTimeout() milliseconds have passed since it was created.
        if (logMaps.size() >= Statistics.getConfig().getMaxRetry()) {
            return true;
        }
        
        return logMaps.size() > 0 && System.currentTimeMillis() - logTime > Statistics.getConfig().getTimeout();
    }
    
    public List<Map<String, String>> getLogMaps() {
        return logMaps;
    }
    
    public long getLogTime() {
        return logTime;
    }
}
