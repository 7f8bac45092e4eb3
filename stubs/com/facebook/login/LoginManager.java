// Stand-in for the Facebook SDK's LoginManager: a login succeeds only for the user that com.facebook.StandIn signed in
// and grants the requested permissions minus those that user declines; otherwise it is cancelled. The result comes
// back later on the main looper as an activity result to the CallbackManager of the registered callback (no Facebook
// server is reachable here).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.StandIn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {
    /** Request code of the stand-in login's activity result. */
    public static final int REQUEST_CODE = 0xFB00;
    static final String EXTRA_USER_ID = "standin.login.user_id";
    static final String EXTRA_GRANTED = "standin.login.granted";
    static final String EXTRA_DECLINED = "standin.login.declined";

    private static LoginManager instance;
    private CallbackManager callbackManager;

    private LoginManager() {}

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** The latest registration receives the next login result. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        synchronized (this) {
            this.callbackManager = callbackManager;
        }
        callbackManager.registerHandler(REQUEST_CODE, (resultCode, data) -> onResult(resultCode, data, callback));
    }

    /**
     * The activity is ignored here; the SDK starts its login screen from it.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logOut() {
        // The SDK also clears the current Profile here; this stub only clears the token.
        AccessToken.setCurrentAccessToken(null);
    }

    /** Facebook's login screen: the signed-in user answers it, or it is closed (cancel) when no one is signed in. */
    private void logIn(Collection<String> permissions) {
        CallbackManager target;
        synchronized (this) {
            target = callbackManager;
        }
        // With no registered callback the login is dropped; the SDK would still open its login
        // screen.
        if (target == null) {
            return;
        }
        String userId = StandIn.getSignedInUserId();
        if (userId == null) {
            target.postActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, null);
            return;
        }
        Set<String> userDeclines = StandIn.getDeclinedPermissions();
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> declined = new ArrayList<>();
        for (String permission : new HashSet<>(permissions)) {
            (userDeclines.contains(permission) ? declined : granted).add(permission);
        }
        Intent data = new Intent()
                .putExtra(EXTRA_USER_ID, userId)
                .putStringArrayListExtra(EXTRA_GRANTED, granted)
                .putStringArrayListExtra(EXTRA_DECLINED, declined);
        target.postActivityResult(REQUEST_CODE, Activity.RESULT_OK, data);
    }

    /** A new token for the user, holding these grants merged with those of the current token of the same user. */
    private static void onResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(EXTRA_USER_ID) == null) {
            callback.onCancel();
            return;
        }
        String userId = data.getStringExtra(EXTRA_USER_ID);
        Set<String> granted = new HashSet<>();
        Set<String> declined = new HashSet<>();
        if (data.getStringArrayListExtra(EXTRA_GRANTED) != null) {
            granted.addAll(data.getStringArrayListExtra(EXTRA_GRANTED));
        }
        if (data.getStringArrayListExtra(EXTRA_DECLINED) != null) {
            declined.addAll(data.getStringArrayListExtra(EXTRA_DECLINED));
        }
        Set<String> permissions = new HashSet<>(granted);
        Set<String> declinedPermissions = new HashSet<>(declined);
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null && userId.equals(current.getUserId())) {
            permissions.addAll(current.getPermissions());
            declinedPermissions.addAll(current.getDeclinedPermissions());
        }
        declinedPermissions.removeAll(permissions);
        AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""), userId, permissions,
                declinedPermissions);
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult());
    }
}
