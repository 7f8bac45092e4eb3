// Stand-in for the Facebook SDK's AccessTokenTracker: while tracking (from construction until stopTracking) it hears
// each change of the current AccessToken on the main looper (no Facebook server is reachable here).
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {
    static final List<AccessTokenTracker> TRACKING = new ArrayList<>();

    /**
     * Unlike the SDK, this needs no sdkInitialize call first.
     */
    public AccessTokenTracker() {
        startTracking();
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        synchronized (TRACKING) {
            if (!TRACKING.contains(this)) {
                TRACKING.add(this);
            }
        }
    }

    public void stopTracking() {
        synchronized (TRACKING) {
            TRACKING.remove(this);
        }
    }

    public boolean isTracking() {
        synchronized (TRACKING) {
            return TRACKING.contains(this);
        }
    }
}
