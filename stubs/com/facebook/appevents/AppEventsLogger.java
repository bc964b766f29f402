// Stand-in of com.facebook.appevents.AppEventsLogger (Facebook SDK): events are printed, not sent,
// as "facebook event NAME [VALUE] {params}".
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.TreeMap;

public final class AppEventsLogger {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public AppEventsLogger newLogger(Context context) {
            return new AppEventsLogger();
        }
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        record(eventName, null, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        record(eventName, valueToSum, parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Bundle b = new Bundle();
        b.putString("fb_currency", currency.getCurrencyCode());
        record("fb_mobile_purchase", purchaseAmount.doubleValue(), b);
    }

    private static void record(String name, Double value, Bundle params) {
        TreeMap<String, Object> map = new TreeMap<>();
        if (params != null) for (String k : params.keySet()) map.put(k, params.get(k));
        System.out.println("facebook event " + name + (value == null ? "" : " " + value) + " " + map);
    }
}
