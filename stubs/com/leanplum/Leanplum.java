// Stand-in for the Leanplum SDK's Leanplum entry point: holds app id, keys, started flag, user id, tracked events
// and merged user attributes in memory (no Leanplum server is reachable here).
package com.leanplum;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Leanplum {
    private static final String TAG = "Leanplum";

    static Context context;
    static String appId;
    static String accessKey;
    static boolean developmentMode;
    static boolean started;
    static String userId;
    static String pushToken;
    static int contentUpdates;
    static final List<StandIn.TrackedEvent> events = new ArrayList<>();
    static final Map<String, Object> userAttributes = new LinkedHashMap<>();
    static final LeanplumInbox inbox = new LeanplumInbox();

    public static void setApplicationContext(Context appContext) {
        context = appContext;
    }

    public static void setAppIdForDevelopmentMode(String id, String key) {
        appId = id;
        accessKey = key;
        developmentMode = true;
    }

    public static void setAppIdForProductionMode(String id, String key) {
        appId = id;
        accessKey = key;
        developmentMode = false;
    }

    /**
     * Unlike the Leanplum SDK, whose start sends a start request to its server, this only checks
     * the id and key and sets the started flag.
     */
    public static void start(Context startContext) {
        if (appId == null || appId.isEmpty() || accessKey == null || accessKey.isEmpty()) {
            Log.e(TAG, "start: app id and access key must be set first");
            return;
        }
        if (startContext != null)
            context = startContext.getApplicationContext() != null ? startContext.getApplicationContext() : startContext;
        started = true;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void track(String event) {
        track(event, null);
    }

    public static void track(String event, Map<String, ?> params) {
        if (event == null) {
            Log.e(TAG, "track: event name is null");
            return;
        }
        events.add(new StandIn.TrackedEvent(event, params == null ? null : new HashMap<String, Object>(params)));
    }

    /** Merges the given attributes into those held; other attributes stay as they were. */
    public static void setUserAttributes(Map<String, ?> attributes) {
        if (attributes != null)
            userAttributes.putAll(attributes);
    }

    /** Fetches nothing new: the held content (the inbox StandIn filled) is already current. */
    public static void forceContentUpdate() {
        contentUpdates++;
    }

    public static LeanplumInbox getInbox() {
        return inbox;
    }
}
