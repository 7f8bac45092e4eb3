// Stand-in for the Facebook SDK's LoginResult: what a successful stand-in login hands to the FacebookCallback (no
// Facebook server is reachable here).
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LoginResult {
    private final AccessToken accessToken;
    private final Set<String> recentlyGrantedPermissions;
    private final Set<String> recentlyDeniedPermissions;

    public LoginResult(AccessToken accessToken, Set<String> recentlyGrantedPermissions,
            Set<String> recentlyDeniedPermissions) {
        this.accessToken = accessToken;
        this.recentlyGrantedPermissions = Collections.unmodifiableSet(new HashSet<>(recentlyGrantedPermissions));
        this.recentlyDeniedPermissions = Collections.unmodifiableSet(new HashSet<>(recentlyDeniedPermissions));
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public Set<String> getRecentlyGrantedPermissions() {
        return recentlyGrantedPermissions;
    }

    public Set<String> getRecentlyDeniedPermissions() {
        return recentlyDeniedPermissions;
    }
}
