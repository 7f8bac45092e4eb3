// Stand-in for the Facebook SDK's AccessToken: the token of the current login, set by the stand-in LoginManager and
// watched by AccessTokenTrackers (no Facebook server is reachable here).
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Set<String> declinedPermissions;

    public AccessToken(String token, String userId, Collection<String> permissions,
            Collection<String> declinedPermissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        this.declinedPermissions = Collections.unmodifiableSet(new HashSet<>(declinedPermissions));
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Set<String> getDeclinedPermissions() {
        return declinedPermissions;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Makes the token current; each tracking AccessTokenTracker hears the change later on the main looper. */
    public static void setCurrentAccessToken(final AccessToken accessToken) {
        final AccessToken old;
        synchronized (AccessToken.class) {
            old = current;
            current = accessToken;
        }
        if (old == accessToken) {
            return;
        }
        final List<AccessTokenTracker> trackers; // those tracking when the token changes
        synchronized (AccessTokenTracker.TRACKING) {
            trackers = new ArrayList<>(AccessTokenTracker.TRACKING);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AccessTokenTracker tracker : trackers) {
                if (tracker.isTracking()) {
                    tracker.onCurrentAccessTokenChanged(old, accessToken);
                }
            }
        });
    }

    /** The service hands back the current token as it holds it (same grants), which makes a fresh token current. */
    public static void refreshCurrentAccessTokenAsync() {
        // No server call is made here; the SDK asks the server, so the grants it hands back may
        // differ.
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken token = getCurrentAccessToken();
            if (token != null) {
                setCurrentAccessToken(new AccessToken(token.token, token.userId, token.permissions,
                        token.declinedPermissions));
            }
        });
    }

    /** StandIn.reset: forget the login without telling trackers. */
    static synchronized void clearSilently() {
        current = null;
    }
}
