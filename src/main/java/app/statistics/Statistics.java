/*
 * Process-wide holder of the statistics state. The singleton takes its context and device info
 * from the ServiceLocator when it is built, receives its LogConfig once through init, and keeps a
 * userId string behind synchronized accessors. init must run before getConfig, because getConfig
 * throws until a config is set. initLock and initialized let other code wait for that moment or
 * test for it.
 */
package app.statistics;

import android.content.Context;
import android.os.ConditionVariable;
import android.text.TextUtils;

import app.core.api.ContextProvider;
import app.core.api.DeviceInfo;
import app.core.base.ServiceLocator;
import app.log.model.LogConfig;
import app.stats.utils.StatisticsUtils;
import common.utils.network.NetworkUtils;


public class Statistics {
    
    /**
     * Opened by init, so threads blocked on it continue once the config is in place; nothing here
     * closes it again.
     */
    public static final ConditionVariable initLock = new ConditionVariable();
    public static volatile boolean initialized = false;
    
    public LogConfig statsConfig;
    public Context context;
    public DeviceInfo appConfig;
    public String userId;
    
    public static class StatisticsHolder {
        /**
         * Built on first use of the holder class, so the constructor runs once, on the thread that
         * first calls getInstance.
         */
        public static final Statistics instance = new Statistics();
        
        public static Statistics getInstance() {
            return instance;
        }
    }
    
    public static Statistics getInstance() {
        return StatisticsHolder.getInstance();
    }
    
    private Statistics() {
        this.context = ServiceLocator.get(ContextProvider.class).getContext();
        this.appConfig = ServiceLocator.get(DeviceInfo.class);
        // userId starts as the network type of the context. LogReporter sends it under the net
        // key, and setUserId can replace it.
        this.userId = NetworkUtils.getNetworkType(context);
    }
    
    public static Context getContext() {
        return getInstance().context;
    }
    
    public DeviceInfo getAppConfig() {
        return appConfig;
    }
    
    public static LogConfig getConfig() {
        if (getInstance().statsConfig == null) {
            throw new RuntimeException("config is Null");
        }
        return getInstance().statsConfig;
    }
    
    public static boolean isInitialized() {
        return initialized;
    }
    
    public boolean isConfigValid() {
        // Without device info the config counts as valid. Otherwise both the app id and the app
        // key must be non-empty.
        if (appConfig == null) {
            return true;
        }
        return !TextUtils.isEmpty(appConfig.getAppId()) && !TextUtils.isEmpty(appConfig.getAppKey());
    }
    
    public void init(LogConfig config) {
        // A second init call throws, so the config can be set only once per process.
        if (initialized) {
            throw new RuntimeException("Statistics is already init, can't be re-init!");
        }
        statsConfig = config;
        initialized = true;
        initLock.open();
    }
    
    public synchronized String getUserId() {
        return userId;
    }
    
    public synchronized void setUserId(String userId){
        StatisticsUtils.logMessage("设置值--"+userId);
        this.userId = userId;
    }
}
