// Stand-in for the Facebook SDK's GameRequestDialog: show returns the recipients that the content names, else those
// that com.facebook.StandIn chose, or a cancel when none were chosen, later on the main looper as an activity result
// to the CallbackManager of the registered callback (no Facebook server is reachable here).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.StandIn;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class GameRequestDialog {
    /** Request code of the stand-in request dialog's activity result. */
    public static final int REQUEST_CODE = 0xFB01;
    static final String EXTRA_REQUEST_ID = "standin.gamerequest.request_id";
    static final String EXTRA_RECIPIENTS = "standin.gamerequest.recipients";
    private static final AtomicLong lastRequestId = new AtomicLong();

    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        public Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = Collections.unmodifiableList(new ArrayList<>(requestRecipients));
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }

    private final Activity activity;
    private CallbackManager callbackManager;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    /** A later registration on the same CallbackManager, by any request dialog, receives the next result. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        this.callbackManager = callbackManager;
        callbackManager.registerHandler(REQUEST_CODE, (resultCode, data) -> {
            ArrayList<String> recipients = data == null ? null : data.getStringArrayListExtra(EXTRA_RECIPIENTS);
            if (resultCode == Activity.RESULT_OK && recipients != null) {
                callback.onSuccess(new Result(data.getStringExtra(EXTRA_REQUEST_ID), recipients));
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(GameRequestContent content) {
        // With no callback registered nothing happens; the SDK would still open the request
        // dialog.
        if (callbackManager == null) {
            return;
        }
        List<String> recipients = StandIn.getChosenRecipients();
        // Cancels when StandIn chose none, even if the content names recipients.
        if (recipients.isEmpty()) {
            callbackManager.postActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, null);
            return;
        }
        if (content.getRecipients() != null && !content.getRecipients().isEmpty()) {
            recipients = content.getRecipients();
        }
        Intent data = new Intent()
                .putExtra(EXTRA_REQUEST_ID, String.valueOf(lastRequestId.incrementAndGet()))
                .putStringArrayListExtra(EXTRA_RECIPIENTS, new ArrayList<>(recipients));
        callbackManager.postActivityResult(REQUEST_CODE, Activity.RESULT_OK, data);
    }
}
