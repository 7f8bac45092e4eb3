// Stand-in for the Leanplum SDK's LeanplumActivityHelper: follows the app's activities through lifecycle callbacks
// to know the foreground one (no Leanplum server is reachable here).
package com.leanplum;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registers the lifecycle callbacks only on the first call; the resumed activity is kept until
 * that same activity pauses.
 */
public class LeanplumActivityHelper {
    static boolean callbacksEnabled;
    static Activity currentActivity;

    public static void enableLifecycleCallbacks(Application app) {
        if (callbacksEnabled)
            return;
        callbacksEnabled = true;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) { currentActivity = activity; }
            @Override public void onActivityPaused(Activity activity) {
                if (currentActivity == activity)
                    currentActivity = null;
            }
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }
}
