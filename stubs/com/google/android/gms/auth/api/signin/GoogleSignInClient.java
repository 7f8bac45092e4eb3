// Stand-in for Google Sign-In's GoogleSignInClient (no Google server is reachable here): the sign-in
// intent is the request a test or the launcher answers (it carries the picked account's id, if any,
// as an extra); sign-out clears the app's signed-in account on the main looper.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleSignInClient
{
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ACCOUNT_ID = "com.google.android.gms.auth.api.signin.ACCOUNT_ID";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options)
    {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent()
    {
        GoogleSignIn.signInRequested(options);
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.setPackage(context.getPackageName());
        GoogleSignInAccount user = StandIn.current();
        if (user != null)
            intent.putExtra(EXTRA_ACCOUNT_ID, user.getId());
        return intent;
    }

    public Task<Void> signOut()
    {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            GoogleSignIn.clearLastSignedInAccount();
            source.setResult(null);
        });
        return source.getTask();
    }
}
