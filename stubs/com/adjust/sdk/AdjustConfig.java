// Stand-in for the Adjust SDK (v4): the start config.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";
    public static final String URL_STRATEGY_INDIA = "url_strategy_india";

    final Context context;
    final String appToken;
    final String environment;
    OnAttributionChangedListener listener;
    String urlStrategy;
    LogLevel logLevel;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) { this.listener = listener; }

    public void setUrlStrategy(String urlStrategy) { this.urlStrategy = urlStrategy; }

    public void setLogLevel(LogLevel logLevel) { this.logLevel = logLevel; }
}
