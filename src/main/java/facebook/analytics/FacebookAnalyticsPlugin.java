/*
 * Forwards Flutter calls on the "facebook_analytics" channel to Facebook App Events. Attachment
 * calls initialize, which saves the context and creates the AppEventsLogger that every logging
 * branch shares. onMethodCall dispatches on the method name and fills in defaults for missing
 * arguments. Each logging branch skips logging when no logger exists but still answers
 * success(null), so a call made before attachment is dropped without an error. A null or unknown
 * method gets notImplemented.
 */
package facebook.analytics;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

public final class FacebookAnalyticsPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    public Context context;
    public AppEventsLogger appEventsLogger;

    /**
     * Must run before any logging call, because it sets both fields that onMethodCall reads.
     */
    public final void initialize(Context context) {
        this.context = context;
        appEventsLogger = AppEventsLogger.Companion.newLogger(this.context);
    }

    /**
     * Flattens every value to text with String.valueOf. For example, {"count": 3, "x": null}
     * becomes the strings "3" and "null". A null map returns a null bundle, which logEvent then
     * receives as is.
     */
    public final Bundle toBundle(Map<String, ?> params) {
        if (params == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return bundle;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        initialize(binding.getApplicationContext());
        MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "facebook_analytics");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        if (method == null) {
            result.notImplemented();
            return;
        }
        switch (method) {
            case "setDebugMode": {
                Boolean isDebug = call.argument("debug");
                // A missing flag counts as false. APP_EVENTS logging behavior is added on every
                // call, even when debug is false.
                if (isDebug == null) isDebug = false;
                FacebookSdk.setIsDebugEnabled(isDebug);
                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
                result.success(null);
                break;
            }
            case "logEvent": {
                String eventName = call.argument("name");
                // A missing name is replaced by the empty string rather than rejected.
                if (eventName == null) {
                    eventName = "";
                }
                Map<String, ?> params = call.argument("params");
                if (appEventsLogger != null) {
                    appEventsLogger.logEvent(eventName, toBundle(params));
                }
                result.success(null);
                break;
            }
            case "logSubscribe": {
                Double value = call.argument("value");
                // A missing value is logged as 0.
                double adValue = (value != null) ? value : 0;
                String orderId = call.argument("orderId");
                if (orderId == null) {
                    orderId = "";
                }
                String currency = call.argument("currency");
                if (currency == null) {
                    currency = "";
                }

                // The order id and currency, or empty strings when absent, go under the keys
                // fb_order_id and fb_currency.
                Bundle bundle = new Bundle();
                bundle.putString("fb_order_id", orderId);
                bundle.putString("fb_currency", currency);
                if (appEventsLogger != null) {
                    appEventsLogger.logEvent("Subscribe", adValue, bundle);
                }
                result.success(null);
                break;
            }
            case "logPurchase": {
                Double value = call.argument("value");
                double adValue = (value != null) ? value : 0;
                if (appEventsLogger != null) {
                    // The currency is always USD, whatever arguments arrive. The amount goes
                    // through BigDecimal.valueOf(double), which uses the double's decimal text, so
                    // 9.99 stays 9.99.
                    appEventsLogger.logPurchase(BigDecimal.valueOf(adValue), Currency.getInstance("USD"));
                }
                result.success(null);
                break;
            }
            case "sentFriendRequest" : {
                if (appEventsLogger != null) {
                    // Logs a fixed event name with no parameters; any call arguments are ignored.
                    appEventsLogger.logEvent("sentFriendRequest777");
                }
                result.success(null);
                break;
            }
            // Any other method name is answered with notImplemented.
            default: {
                result.notImplemented();
            }
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {}
}
