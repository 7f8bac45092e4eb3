// Stand-in control for the Leanplum SDK stand-in: a run or test plays the Leanplum service's side here (inbox
// messages) and reads what the stand-in holds (no Leanplum server is reachable here).
package com.leanplum;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandIn {
    private StandIn() {}

    /** One event as Leanplum.track received it; params is null for track(event). */
    public static final class TrackedEvent {
        public final String name;
        public final Map<String, Object> params;

        TrackedEvent(String name, Map<String, Object> params) {
            this.name = name;
            this.params = params;
        }
    }

    /** Delivers a message to the inbox now, with no expiry. */
    public static LeanplumInboxMessage addInboxMessage(String id, String title, String subtitle, String imageFilePath,
                                                       JSONObject data) {
        return addInboxMessage(id, title, subtitle, imageFilePath, data, null, null);
    }

    /** Adds a message; it is listed from its delivery date (null = now) until its expiry (null = never). */
    public static LeanplumInboxMessage addInboxMessage(String id, String title, String subtitle, String imageFilePath,
                                                       JSONObject data, Date delivery, Date expiry) {
        LeanplumInboxMessage message = new LeanplumInboxMessage(id, title, subtitle, imageFilePath, data, delivery, expiry);
        Leanplum.inbox.messages.put(id, message);
        return message;
    }

    public static Context getApplicationContext() { return Leanplum.context; }

    public static String getAppId() { return Leanplum.appId; }

    public static String getAccessKey() { return Leanplum.accessKey; }

    public static boolean isDevelopmentMode() { return Leanplum.developmentMode; }

    public static boolean hasStarted() { return Leanplum.started; }

    public static String getUserId() { return Leanplum.userId; }

    public static String getPushToken() { return Leanplum.pushToken; }

    public static int getContentUpdateCount() { return Leanplum.contentUpdates; }

    public static List<TrackedEvent> getTrackedEvents() { return new ArrayList<>(Leanplum.events); }

    public static Map<String, Object> getUserAttributes() { return new HashMap<>(Leanplum.userAttributes); }

    public static LeanplumPushNotificationCustomizer getCustomizer() { return LeanplumPushService.customizer; }

    public static boolean isLifecycleCallbacksEnabled() { return LeanplumActivityHelper.callbacksEnabled; }

    public static Activity getCurrentActivity() { return LeanplumActivityHelper.currentActivity; }

    /** Clears the service side's data; what the app registered at its start (context, customizer, lifecycle callbacks) stays. */
    public static void reset() {
        Leanplum.appId = null;
        Leanplum.accessKey = null;
        Leanplum.developmentMode = false;
        Leanplum.started = false;
        Leanplum.userId = null;
        Leanplum.pushToken = null;
        Leanplum.contentUpdates = 0;
        Leanplum.events.clear();
        Leanplum.userAttributes.clear();
        Leanplum.inbox.messages.clear();
        LeanplumPushFirebaseMessagingService.nextNotificationId = 1;
        LeanplumActivityHelper.currentActivity = null;
    }
}
