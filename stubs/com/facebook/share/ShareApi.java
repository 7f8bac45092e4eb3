// Stand-in for the Facebook SDK's ShareApi: posts each photo to "me/photos" of the stand-in's in-memory graph with the
// current token and reports success, or an error, on the main looper (no Facebook server is reachable
// here).
package com.facebook.share;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.List;

public final class ShareApi {
    private ShareApi() {}

    public static void share(SharePhotoContent content, FacebookCallback<Sharer.Result> callback) {
        List<SharePhoto> photos = content == null ? null : content.getPhotos();
        if (photos == null || photos.isEmpty()) {
            fail(callback, "The content holds no photo");
            return;
        }
        for (SharePhoto photo : photos) {
            if (photo.getBitmap() == null) {
                fail(callback, "A photo has no bitmap");
                return;
            }
        }
        post(photos, 0, callback);
    }

    private static void post(final List<SharePhoto> photos, final int index,
            final FacebookCallback<Sharer.Result> callback) {
        if (index == photos.size()) {
            if (callback != null) {
                callback.onSuccess(new Sharer.Result());
            }
            return;
        }
        SharePhoto photo = photos.get(index);
        Bundle params = new Bundle();
        if (photo.getCaption() != null) {
            params.putString("caption", photo.getCaption());
        }
        // Only the caption and the bitmap's size are posted. The SDK uploads the image itself, but
        // here no image data is sent, and the stored photo holds just these fields.
        params.putInt("width", photo.getBitmap().getWidth());
        params.putInt("height", photo.getBitmap().getHeight());
        new GraphRequest(AccessToken.getCurrentAccessToken(), "me/photos", params, HttpMethod.POST, response -> {
            if (response.getError() != null) {
                if (callback != null) {
                    callback.onError(new FacebookException(response.getError().getErrorMessage()));
                }
                return;
            }
            post(photos, index + 1, callback);
        }).executeAsync();
    }

    private static void fail(final FacebookCallback<Sharer.Result> callback, final String message) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onError(new FacebookException(message)));
        }
    }
}
