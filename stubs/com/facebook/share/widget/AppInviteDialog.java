// Stand-in for the Facebook SDK's AppInviteDialog: show succeeds when com.facebook.StandIn chose recipients and is
// cancelled otherwise; the result comes back later on the main looper as an activity result to the CallbackManager
// that an AppInviteDialog callback was last registered with (no Facebook server is reachable here).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.StandIn;
import com.facebook.share.model.AppInviteContent;

import java.util.ArrayList;
import java.util.List;

public class AppInviteDialog {
    /** Request code of the stand-in invite dialog's activity result. */
    public static final int REQUEST_CODE = 0xFB02;
    /** The recipients, in the result's data. */
    public static final String RECIPIENTS = "recipients";

    public static final class Result {
        private final Bundle data;

        public Result(Bundle data) {
            this.data = data;
        }

        public Bundle getData() {
            return data;
        }
    }

    private static CallbackManager resultManager;
    private final Activity activity;

    public AppInviteDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        synchronized (AppInviteDialog.class) {
            resultManager = callbackManager;
        }
        callbackManager.registerHandler(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                callback.onSuccess(new Result(data.getExtras()));
            } else {
                callback.onCancel();
            }
        });
    }

    /** The dialog can be shown once the SDK is initialized. */
    public static boolean canShow() {
        return FacebookSdk.isInitialized();
    }

    public static void show(Activity activity, AppInviteContent content) {
        CallbackManager target;
        synchronized (AppInviteDialog.class) {
            target = resultManager;
        }
        // With no callback registered nothing happens; the SDK would still open the invite dialog.
        if (target == null) {
            return;
        }
        List<String> recipients = StandIn.getChosenRecipients();
        if (recipients.isEmpty()) {
            target.postActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, null);
            return;
        }
        Intent data = new Intent().putStringArrayListExtra(RECIPIENTS, new ArrayList<>(recipients));
        target.postActivityResult(REQUEST_CODE, Activity.RESULT_OK, data);
    }
}
