// Stand-in for the Facebook SDK's FacebookSdk: records that the SDK was initialized and keeps the application context
// (no Facebook server is reachable here).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile boolean initialized;
    private static volatile Context applicationContext;

    private FacebookSdk() {}

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Gives null before sdkInitialize in this stub; the SDK throws instead.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }
}
