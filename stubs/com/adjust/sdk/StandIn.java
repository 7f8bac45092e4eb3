// Stand-in control for the Adjust SDK stand-in: a run or test plays the Adjust service's side here (no Adjust
// server is reachable here) and reads what the stand-in holds.
package com.adjust.sdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class StandIn {
    private StandIn() {}

    /** One event as Adjust.trackEvent received it; revenue and currency are null when none was set. */
    public static final class TrackedEvent {
        public final String token;
        public final Double revenue;
        public final String currency;

        TrackedEvent(String token, Double revenue, String currency) {
            this.token = token;
            this.revenue = revenue;
            this.currency = currency;
        }
    }

    /** The service attributes the install: held for getAttribution, and the config's listener hears it on the main looper. */
    public static void setAttribution(final AdjustAttribution attribution) {
        Adjust.attribution = attribution;
        final AdjustConfig config = Adjust.config;
        if (config != null && config.attributionListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    config.attributionListener.onAttributionChanged(attribution);
                }
            });
        }
    }

    public static boolean isSessionStarted() { return Adjust.sessionStarted; }

    public static boolean isResumed() { return Adjust.resumed; }

    public static String getAppToken() { return Adjust.config == null ? null : Adjust.config.appToken; }

    public static String getEnvironment() { return Adjust.config == null ? null : Adjust.config.environment; }

    public static List<TrackedEvent> getTrackedEvents() { return new ArrayList<>(Adjust.events); }

    public static List<Uri> getOpenedUrls() { return new ArrayList<>(Adjust.openedUrls); }

    public static void reset() {
        Adjust.config = null;
        Adjust.sessionStarted = false;
        Adjust.resumed = false;
        Adjust.attribution = null;
        Adjust.events.clear();
        Adjust.openedUrls.clear();
    }
}
