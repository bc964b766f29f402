// Stand-in of com.facebook.LoggingBehavior (Facebook SDK).
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS, REQUESTS
}
