// Stand-in for the Facebook SDK's AppEventsLogger: keeps in memory what it logged, for a test to read (no Facebook
// server is reachable here).
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

    /** One logged entry: activateApp is logged as "activate_app", logPurchase as "purchase". */
    public static final class LoggedEvent {
        public final String name;
        /** Null when none was given. */
        public final Double valueToSum;
        /** ISO 4217 code, or null. */
        public final String currency;
        public final Bundle parameters;

        LoggedEvent(String name, Double valueToSum, String currency, Bundle parameters) {
            this.name = name;
            this.valueToSum = valueToSum;
            this.currency = currency;
            this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
        }
    }

    private static final List<LoggedEvent> logged = new ArrayList<>();
    private static String userId;

    private AppEventsLogger() {}

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Application application) {
        add(new LoggedEvent("activate_app", null, null, null));
    }

    public static synchronized void setUserID(String userID) {
        userId = userID;
    }

    public static synchronized String getUserID() {
        return userId;
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        add(new LoggedEvent(eventName, valueToSum, null, parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        add(new LoggedEvent("purchase", purchaseAmount.doubleValue(), currency.getCurrencyCode(), parameters));
    }

    /** What was logged so far, oldest first. */
    public static synchronized List<LoggedEvent> getLoggedEvents() {
        return new ArrayList<>(logged);
    }

    /** Forgets the logged events and the user id (StandIn.reset calls this). */
    public static synchronized void clearLoggedEvents() {
        logged.clear();
        userId = null;
    }

    private static synchronized void add(LoggedEvent event) {
        logged.add(event);
    }
}
