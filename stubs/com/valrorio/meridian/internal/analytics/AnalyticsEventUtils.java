// Stand-in for the analytics service, which is not part of this build: each event goes to the
// Android log instead.
package com.valrorio.meridian.internal.analytics;

import android.util.Log;

public final class AnalyticsEventUtils {
    private AnalyticsEventUtils() {}

    public static void logUserEngagementEvent(String event, String label) {
        Log.i("Analytics", event + " (" + label + ")");
    }
}
