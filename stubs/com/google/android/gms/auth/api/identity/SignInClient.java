// Stand-in for Google Identity Services' One Tap SignInClient (no Google server is reachable here):
// beginSignIn succeeds on the main looper with a PendingIntent only while StandIn has a Google
// account signed in, else it fails with ApiException 16; the credential from the result gives that
// account (its id token only if the last request asked for Google id tokens).
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.StandIn;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class SignInClient
{
    public static final String ACTION_ONE_TAP = "com.google.android.gms.auth.api.identity.BEGIN_SIGN_IN";
    public static final String EXTRA_ACCOUNT_ID = "com.google.android.gms.auth.api.identity.ACCOUNT_ID";
    private static final String NO_CREDENTIAL = "Cannot find a matching credential.";

    private final Context context;
    private BeginSignInRequest lastRequest;

    SignInClient(Context context)
    {
        this.context = context;
    }

    public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request)
    {
        lastRequest = request;
        TaskCompletionSource<BeginSignInResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            GoogleSignInAccount user = StandIn.current();
            if (user == null)
            {
                source.setException(new ApiException(CommonStatusCodes.CANCELED, NO_CREDENTIAL));
                return;
            }
            Intent intent = new Intent(ACTION_ONE_TAP);
            intent.setPackage(context.getPackageName());
            intent.putExtra(EXTRA_ACCOUNT_ID, user.getId());
            PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            source.setResult(new BeginSignInResult(pending));
        });
        return source.getTask();
    }

    /** As in One Tap, the credential's id is the account's email address. */
    public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException
    {
        // Reads the account now signed in to StandIn, not the one named in the intent, unlike the
        // real client.
        GoogleSignInAccount user = StandIn.current();
        if (data == null || user == null)
            throw new ApiException(CommonStatusCodes.CANCELED, NO_CREDENTIAL);
        boolean wantsIdToken = lastRequest != null
                && lastRequest.getGoogleIdTokenRequestOptions() != null
                && lastRequest.getGoogleIdTokenRequestOptions().isSupported();
        return new SignInCredential(user.getEmail(), user.getDisplayName(), user.getPhotoUrl(),
                wantsIdToken ? user.getIdToken() : null);
    }

    /** One Tap holds no session in this stand-in; sign-out just completes on the main looper. */
    public Task<Void> signOut()
    {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(null));
        return source.getTask();
    }
}
