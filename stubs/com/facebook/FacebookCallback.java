// Stand-in for the Facebook SDK's FacebookCallback: how the stand-in login, dialogs and share report back (no Facebook server is reachable here).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
