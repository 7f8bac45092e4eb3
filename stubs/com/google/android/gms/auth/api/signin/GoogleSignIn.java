// Stand-in for Google Sign-In's GoogleSignIn (no Google server is reachable here): the sign-in result
// gives the account that StandIn signed in, with the fields the last sign-in intent's options asked
// for, and remembers it as the app's signed-in account; otherwise it is cancelled (status 12501).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn
{
    private static GoogleSignInAccount lastSignedIn;
    private static GoogleSignInOptions pendingOptions;

    private GoogleSignIn()
    {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options)
    {
        return new GoogleSignInClient(context, options);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context)
    {
        return lastSignedIn;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data)
    {
        GoogleSignInAccount user = StandIn.current();
        GoogleSignInOptions options;
        synchronized (GoogleSignIn.class)
        {
            options = pendingOptions != null ? pendingOptions : GoogleSignInOptions.DEFAULT_SIGN_IN;
            // Only null data cancels; the intent's extras are never read, while the library reads
            // the result from them.
            if (data == null || user == null)
                return Tasks.forException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "Sign-in cancelled"));
            lastSignedIn = user.grantedFor(options);
            return Tasks.forResult(lastSignedIn);
        }
    }

    static synchronized void signInRequested(GoogleSignInOptions options)
    {
        pendingOptions = options;
    }

    static synchronized void clearLastSignedInAccount()
    {
        lastSignedIn = null;
    }
}
