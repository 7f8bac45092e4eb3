// Stand-in for the Adjust SDK's Adjust entry point: keeps the config, the session state, the tracked events and
// opened URLs in memory (no Adjust server is reachable here). The attribution comes only from StandIn.
package com.adjust.sdk;

import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    private static final String TAG = "Adjust";

    static AdjustConfig config;
    static boolean sessionStarted;
    static boolean resumed;
    static AdjustAttribution attribution;
    static final List<StandIn.TrackedEvent> events = new ArrayList<>();
    static final List<Uri> openedUrls = new ArrayList<>();

    public static void onCreate(AdjustConfig adjustConfig) {
        if (adjustConfig == null || !adjustConfig.isValid()) {
            Log.e(TAG, "invalid AdjustConfig, SDK not started");
            return;
        }
        if (config != null) {
            Log.w(TAG, "Adjust already initialised");
            return;
        }
        config = adjustConfig;
        sessionStarted = true;
    }

    public static void onResume() {
        if (config == null) {
            Log.e(TAG, "onResume before onCreate");
            return;
        }
        resumed = true;
    }

    public static void onPause() {
        if (config == null) {
            Log.e(TAG, "onPause before onCreate");
            return;
        }
        resumed = false;
    }

    public static void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.e(TAG, "trackEvent before onCreate, event dropped");
            return;
        }
        if (event == null || event.eventToken == null || event.eventToken.isEmpty()) {
            Log.e(TAG, "event without token dropped");
            return;
        }
        // Events are only kept in memory for StandIn to read; the Adjust SDK sends them to its
        // servers.
        events.add(new StandIn.TrackedEvent(event.eventToken, event.revenue, event.currency));
    }

    public static void appWillOpenUrl(Uri url) {
        if (url == null) {
            Log.e(TAG, "appWillOpenUrl: null url ignored");
            return;
        }
        openedUrls.add(url);
    }

    /**
     * Returns only what StandIn.setAttribution set, else null; the Adjust SDK gets attribution
     * from its servers.
     */
    public static AdjustAttribution getAttribution() {
        return attribution;
    }
}
