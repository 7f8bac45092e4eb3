// Stand-in for the Facebook SDK's ShareButton: a plain button labelled "Share" that stores its content; a click posts
// the link to "me/feed" of the stand-in's in-memory graph with the current token and reports success (or the
// error) later on the main looper as an activity result to the CallbackManager of the registered callback (no
// Facebook server is reachable here).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareButton extends Button {
    /** Request code of the stand-in share's activity result. */
    public static final int REQUEST_CODE = 0xFB03;
    static final String EXTRA_POST_ID = "standin.share.post_id";
    static final String EXTRA_ERROR = "standin.share.error";

    private ShareLinkContent shareContent;
    private CallbackManager callbackManager;

    public ShareButton(Context context) {
        super(context);
        setText("Share");
    }

    public void setShareContent(ShareLinkContent shareContent) {
        this.shareContent = shareContent;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = callbackManager;
        callbackManager.registerHandler(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_POST_ID)) {
                // The post id is dropped here, since this Result holds none.
                callback.onSuccess(new Sharer.Result());
            } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_ERROR)) {
                callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
            } else {
                callback.onCancel();
            }
        });
    }

    @Override
    public boolean performClick() {
        share();
        return super.performClick();
    }

    private void share() {
        final CallbackManager target = callbackManager;
        if (shareContent == null || shareContent.getContentUrl() == null) {
            if (target != null) {
                target.postActivityResult(REQUEST_CODE, Activity.RESULT_OK,
                        new Intent().putExtra(EXTRA_ERROR, "No link to share"));
            }
            return;
        }
        Bundle params = new Bundle();
        params.putString("link", shareContent.getContentUrl().toString());
        // Posts straight to me/feed with no dialog, unlike the SDK's button, which opens a share
        // dialog.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "me/feed", params, HttpMethod.POST, response -> {
            if (target == null) {
                return;
            }
            Intent data = response.getError() != null
                    ? new Intent().putExtra(EXTRA_ERROR, response.getError().getErrorMessage())
                    : new Intent().putExtra(EXTRA_POST_ID, response.getJSONObject().optString("id"));
            target.postActivityResult(REQUEST_CODE, Activity.RESULT_OK, data);
        }).executeAsync();
    }
}
