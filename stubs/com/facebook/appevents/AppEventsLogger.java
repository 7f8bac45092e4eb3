// Stand-in for the Facebook SDK's AppEventsLogger: hands what it logs, and the user id, to com.facebook.StandIn, which
// keeps them in memory (no Facebook server is reachable here).
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.StandIn;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {

    private AppEventsLogger() {}

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Application application) {
        StandIn.logAppEvent("activate_app", null, null, null);
    }

    public static void setUserID(String userID) {
        StandIn.setAppEventsUserId(userID);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        StandIn.logAppEvent(eventName, valueToSum, null, parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        // The SDK logs this as fb_mobile_purchase, and activateApp as fb_mobile_activate_app.
        StandIn.logAppEvent("purchase", purchaseAmount.doubleValue(), currency.getCurrencyCode(), parameters);
    }
}
