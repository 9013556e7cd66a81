package com.tapatalk.base.analytics;

import android.util.Log;

import java.util.Map;

/**
 * The app's event tracker. No analytics service is linked into this build: events go to the log.
 */
public final class TapatalkTracker {

    /**
     * Created once when the class loads and shared by every caller.
     */
    private static final TapatalkTracker INSTANCE = new TapatalkTracker();

    public static TapatalkTracker getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String event) {
        Log.d("Analytics", event);
    }

    public void trackEvent(String event, String key, String value) {
        // Logged at debug level under "Analytics" as "event key=value".
        Log.d("Analytics", event + " " + key + "=" + value);
    }

    public void logEvent(String event, Map<String, String> properties) {
        Log.d("Analytics", event + " " + properties);
    }
}
