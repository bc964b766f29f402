/*
 * Decides per action whether this device reports it, using a rate table given as JSON under
 * remoteConfig in the config extras. It hashes the device id into a fixed bucket and compares the
 * bucket with the action's rate. The outcome is stored in shared preferences together with the
 * rate string and reused while that string stays the same. Rate checking is open only when the
 * table's open entry is yes. The constructor reads the config, so Statistics must be initialized
 * before the first getInstance call.
 */
package app.statistics.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import app.common.log.Logger;
import app.statistics.Statistics;
import common.utils.prefs.PrefsFactory;

public class RateChecker {
    
    public SharedPreferences prefs;
    public Context context;
    public Gson gson;
    public HashMap<String, String> remoteConfig;
    public boolean rateOpen;
    
    public static class CheckerHolder {
        public static final RateChecker instance = new RateChecker();
        
        public static RateChecker getInstance() {
            return instance;
        }
    }
    
    public static RateChecker getInstance() {
        return RateChecker.CheckerHolder.getInstance();
    }
    
    private RateChecker() {
        context = Statistics.getContext();
        gson = new Gson();
        String config = (String) Statistics.getConfig().getExtras()
                .get("remoteConfig");
        try {
            // Unparsable JSON is logged and leaves the table null, and shouldReport then lets
            // every action through.
            remoteConfig = gson.fromJson(config, new TypeToken<HashMap<String, String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (remoteConfig != null && "yes".equals(remoteConfig.get("open"))) {
            Logger.debug("StatisticsChecker", "rateOpen true");
            rateOpen = true;
        } else {
            Logger.debug("StatisticsChecker", "rateOpen false");
            rateOpen = false;
        }
        
    }
    
    public final int hashString(String str) {
        if (str == null) {
            return 0;
        } else {
            int hash = 0;
            int length = str.length();
            for (int index = 0; index < length; index++) {
                hash = hash * 31 + str.charAt(index);
            }
            
            return hash;
        }
    }
    
    public final StatisticsRate getCachedStatus(String action, String rate) {
        if (action == null) {
            return StatisticsRate.StatisticsRate_yes;
        }
        String curStatus = "hit_rate_key_" + action;
        String curRate = "hit_rate_key_rate_" + action;
        
        String cacheStatus = getPrefs().getString(curStatus, ""); //缓存的状态
        String cacheRate = getPrefs().getString(curRate, ""); //缓存的上报率
        
        // A cached answer counts only if it was stored for the same rate string. A changed rate,
        // or no cached answer at all, returns pending so the caller decides again.
        if (cacheStatus != null && cacheStatus.length() != 0) {
            if (cacheRate != null && cacheRate.equals(rate)) {
                return "yes".equals(cacheStatus) ? StatisticsRate.StatisticsRate_yes
                        : StatisticsRate.StatisticsRate_no;
            } else {
                return StatisticsRate.StatisticsRate_pending; //重新去设置
            }
        } else {
            return StatisticsRate.StatisticsRate_pending;
        }
    }
    
    public final int computeRandomCount(int sRand) {
        String deviceId = Statistics.getInstance().getAppConfig().getDeviceId();
        // Unlike in LogBuffer, the bucket is recomputed on each call; it stays the same for a
        // device because the hash depends only on the id.
        int randomCount = Math.abs(hashString(deviceId == null ? Statistics.getInstance().getAppConfig().getAndroidId() : deviceId) % sRand) + 1;
        Logger.debug("StatisticsChecker", "RandomCount:" + String.valueOf(randomCount));
        return randomCount;
    }
    
    public final SharedPreferences getPrefs() {
        if (prefs == null) {
            this.prefs = PrefsFactory.getPreferences(this.context, "statistics_checker");
        }
        return this.prefs;
    }
    
    /**
     * true:上报 false:不上报
     */
    public boolean shouldReport(String action) {
        if (action == null) {
            // A null action always reports, and nothing is cached for it.
            return true;
        }
        
        if (remoteConfig == null) {
            Logger.debug("StatisticsChecker", "logOptRemoteConfig null");
            return true;
        }
        
        String actionValueStr = remoteConfig.get(action);
        Logger.debug("StatisticsChecker", "actionValueStr:" + actionValueStr);
        
        // An action with no rate entry always reports, and yes is recorded for it with rate 100.
        if (actionValueStr == null || actionValueStr.length() == 0) {
            Logger.debug("StatisticsChecker", "actionValueStr null");
            
            saveStatus(true, action, "100");
            return true;
        }
        
        StatisticsRate localStatus = getCachedStatus(action, actionValueStr);
        
        Logger.debug("StatisticsChecker", "action:" + action + ", cacheStatus:" + localStatus.toString());
        
        boolean curStatus;
        if (localStatus == StatisticsRate.StatisticsRate_yes) {
            return true;
        } else if (localStatus == StatisticsRate.StatisticsRate_no) {
            return false;
        } else {
            Double rateValue = this.parseRate(actionValueStr);
            // An unparsable rate reports and a rate of zero or below drops the event. Neither
            // outcome is cached, so both are decided again on the next call.
            if (rateValue == null) {
                return true;
            } else if (rateValue <= 0.0D) {
                return false;
            } else {
                int scale = (int) Math.pow(10.0D, 4.0D);
                int threshold = (int) (rateValue * (double) scale);
                // Rates are percentages with four fraction digits. Rate 12.5 gives threshold
                // 125000 against a bucket in 1..1000000, so about one device in eight reports.
                int randomCount = this.computeRandomCount(100 * scale);
                curStatus = randomCount <= threshold;
                this.saveStatus(curStatus, action, actionValueStr);
                Logger.debug("StatisticsChecker", "curStatus:" + curStatus);
                return curStatus;
            }
        }
    }
    
    public boolean isRateOpen() {
        return rateOpen;
    }
    
    public final void saveStatus(boolean success, String action, String rate) {
        if (action == null) {
            return;
        }
        String status = success ? "yes" : "no";
        //rateStatusKey == hit_rate_key_
        //rateValueKey == hit_rate_key_rate_
        SharedPreferences.Editor editor = getPrefs().edit();
        String rateStatusKey = "hit_rate_key_" + action;
        String rateValueKey = "hit_rate_key_rate_" + action;
        editor.putString(rateStatusKey, status);
        editor.putString(rateValueKey, rate);
        // apply writes the preferences asynchronously, so the stored answer may reach disk after
        // this method returns.
        editor.apply();
    }
    
    public final Double parseRate(String rate) {
        try {
            Double rateValue = Double.parseDouble(rate);
            NumberFormat format = NumberFormat.getInstance(Locale.ROOT);
            // Example: 33.333333 becomes 33.3333.
            format.setMaximumFractionDigits(4);
            // Rounds to four fraction digits through a format with a '.' decimal point, then parses
            // the result again.
            return Double.parseDouble(format.format(rateValue));
        } catch (NumberFormatException e) {
            return null;
        }
    }
    
}
