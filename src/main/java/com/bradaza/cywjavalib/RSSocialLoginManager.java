/*
 * Keeps the app's Google and Apple sign-in state in static fields and hands it to callers through
 * static getters. OnStart restores that state from the last signed-in Google account or from
 * shared preferences. The Show methods open the login screens, and handleSignInResult fills the
 * Google fields from a finished sign-in task and reports the outcome through the native callbacks.
 * The logout methods clear the fields and stored keys, and for Google they also sign out a client
 * on the UI thread. Every context lookup casts to CYWActivity, so CYWUtil's context must be one.
 */
package com.bradaza.cywjavalib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.WebView;

import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class RSSocialLoginManager
{
    private static final String TAG = "RSSocialLoginManager";
    private static String URL = "";
    static String appleLoginUserEmail = "";
    static String appleLoginUserProfilePicUrL = "";
    static String appleLoginID = "";
    static String googleLoginUserEmail = "";
    static String googleLoginProfilePicUrl = "";
    static String googleLoginID = "";
    public static boolean isGoogleSigin = false;
    public static boolean isAppleleSigin = false;
    public static boolean isHideEmail = false;
    public static final String loginPreferences = "LoginPreferences";
    public static final String apple_LoginID = "appleLoginID";
    public static final String loginPreferencesGoogle = "loginPreferencesGoogle";
    public static final String google_LoginIDToken = "googleLoginIDToken";
    public static WebView webView;
    static String newurl = "";
    static String state = UUID.randomUUID().toString();
    //google stuff
    public static final int RC_SIGN_IN = 7;
    /**
     * Both are null until ShowGoogleLoginWithoutOneTap or ShowGoogleLogout builds them, and logout
     * reuses them when present.
     */
    static GoogleSignInClient mGoogleSignInClient;
    static GoogleSignInOptions googleSignInOptions;
    static String SCOPE = "name%20email";

    public static String googlePlayGamesToken = "";
    /**
     * Created lazily by ShowGoogleLogout when still null; since it is public, a client assigned
     * elsewhere is reused instead.
     */
    public static SignInClient oneTapClient;

    /**
     * A live Google account wins; only without one does a non-empty stored token mark Google as
     * signed in, and in that case email and picture fields stay empty. A Google lookup failure is
     * logged and the Apple restore still runs.
     */
    public static void OnStart()
    {
        try
        {
            GoogleSignInAccount gcAccount = GoogleSignIn.getLastSignedInAccount(((CYWActivity) CYWUtil.GetInstance().GetContext()));
            if (gcAccount != null)
            {
                Log.d(TAG, "gcAccount not null");
                UpdateAccount(gcAccount);
            }
            else
            {
                // The empty-string default means "no stored token", which leaves isGoogleSigin
                // unchanged.
                googleLoginID = ((CYWActivity) CYWUtil.GetInstance().GetContext()).getSharedPreferences(loginPreferencesGoogle, Context.MODE_PRIVATE).getString(google_LoginIDToken, "");
                if (!googleLoginID.equals(""))
                {
                    isGoogleSigin = true;
                }
            }
        }
        catch (Exception e)
        {
            Log.w(TAG, "getLastSignedInAccount " + e.getLocalizedMessage() + "\nMessg: " + e.getMessage());
        }

        // Sits outside the try, so a failure reading the Apple preference is not caught here.
        appleLoginID = ((CYWActivity) CYWUtil.GetInstance().GetContext()).getSharedPreferences(loginPreferences, Context.MODE_PRIVATE).getString(apple_LoginID, "");
        if (!appleLoginID.equals(""))
        {
            isAppleleSigin = true;
        }
    }

    /**
     * Only starts the activity; any result is handled by that activity, not by this method.
     */
    public static void ShowAppleLogin()
    {
        Intent intent=new Intent(CYWUtil.GetInstance().GetContext(),AppleLoginActivity.class);
        ((CYWActivity) CYWUtil.GetInstance().GetContext()).startActivity(intent);

    }

    public static void ShowGoogleLogin()
    {
        Intent intent=new Intent(CYWUtil.GetInstance().GetContext(), GoogleLoginActivity.class);
        ((CYWActivity) CYWUtil.GetInstance().GetContext()).startActivity(intent);
    }

    /**
     * Rebuilds the options and client on every call and overwrites the cached ones. Email and
     * profile are requested so UpdateAccount can read them.
     */
    public static void ShowGoogleLoginWithoutOneTap()
    {
        ((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            public void run() {
                googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestProfile()
                        .build();

                mGoogleSignInClient = GoogleSignIn.getClient((CYWActivity)CYWUtil.GetInstance().GetContext(), googleSignInOptions);
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                ((CYWActivity)CYWUtil.GetInstance().GetContext()).startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
    }

    /**
     * Local fields and the stored token are cleared at once, before any remote sign-out; the empty
     * completion listeners mean the sign-out result is never checked. If GoogleSignIn still holds
     * a last account the classic client signs out, otherwise the one-tap client does.
     */
    public static void ShowGoogleLogout()
    {
        isGoogleSigin = false;
        googleLoginID = "";
        SharedPreferences prefs = ((CYWActivity) CYWUtil.GetInstance().GetContext()).getSharedPreferences(loginPreferencesGoogle, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(google_LoginIDToken);
        // commit writes synchronously, so a later OnStart will not find the token and restore the
        // signed-in flag.
        editor.commit();
        googleLoginUserEmail = "";
        googleLoginProfilePicUrl = "";
        GoogleSignInAccount gcAccount = GoogleSignIn.getLastSignedInAccount(((CYWActivity) CYWUtil.GetInstance().GetContext()));
        if (gcAccount != null)
        {
            ((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
                public void run() {
                    // Covers logout being called before any sign-in in this process, using the
                    // same options as ShowGoogleLoginWithoutOneTap.
                    if(googleSignInOptions == null)
                    {
                        googleSignInOptions=new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestEmail()
                                .requestProfile()
                                .build();
                    }

                    if(mGoogleSignInClient == null)
                    {
                        mGoogleSignInClient = GoogleSignIn.getClient(((CYWActivity) CYWUtil.GetInstance().GetContext()), googleSignInOptions);
                    }

                    mGoogleSignInClient.signOut()
                            .addOnCompleteListener(new OnCompleteListener<Void>()
                            {
                                @Override
                                public void onComplete(Task<Void> task)
                                {
                                }
                            });
                }
            });
        }
        else
        {
            ((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
                public void run() {

                    if(oneTapClient == null)
                    {
                        oneTapClient = Identity.getSignInClient((CYWActivity) CYWUtil.GetInstance().GetContext());
                    }

                    oneTapClient.signOut()
                            .addOnCompleteListener(new OnCompleteListener<Void>()
                            {
                                @Override
                                public void onComplete(Task<Void> task)
                                {
                                }
                            });
                }
            });
        }
    }

    /**
     * Clears only local Apple state and the stored id; there is no remote sign-out, and
     * appleLoginUserProfilePicUrL is left as it was.
     */
    public static void ShowAppleLogout()
    {
        appleLoginUserEmail = "";
        isAppleleSigin = false;
        appleLoginID = "";
        SharedPreferences prefs = ((CYWActivity) CYWUtil.GetInstance().GetContext()).getSharedPreferences(loginPreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(apple_LoginID);
        editor.commit();
    }


    /**
     * getResult(ApiException.class) rethrows a failed task's ApiException, which leads to the
     * failure callback. On success the success callback fires even when the account is null, with
     * the state left unchanged. Exceptions other than ApiException are not caught here.
     */
    public static void handleSignInResult(Task<GoogleSignInAccount> completedTask)
    {
        try
        {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null)
                UpdateAccount(account);
            nativeGoogleLoginSuccessCallback();
        }
        catch (ApiException e)
        {
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode() + "\n" + e.getLocalizedMessage() + "\nMessg: " + e.getMessage());
            nativeGoogleLoginFailedCallback();
        }
    }


    private static void UpdateAccount(GoogleSignInAccount account)
    {
        isGoogleSigin = true;
        googleLoginID = account.getId();
        // Reset first so a previous account's picture URL is not kept when the new account has
        // none.
        googleLoginProfilePicUrl = "";

        if(account.getPhotoUrl()!= null)
        {
            googleLoginProfilePicUrl = account.getPhotoUrl().toString();
            Log.v("GOOGLE_PROFILEPIC_URL", googleLoginProfilePicUrl);
        }
        else
        {
            Log.v("GOOGLE_PROFILEPIC_URL", "no profile pic url");
        }
        // Can be null, for example when email access was not granted, so callers of
        // GetGoogleLoginEmail may receive null.
        googleLoginUserEmail = account.getEmail();
    }

    public static String GetAppleLoginEmail()
    {
        return appleLoginUserEmail;
    }

    public static String GetGoogleLoginEmail()
    {
        return googleLoginUserEmail;
    }

    public static String GetAppleId()
    {
        return appleLoginID;
    }

    public static String GetGoogleId()
    {
        return googleLoginID;
    }

    public static boolean GetGoogleSignInStatus()
    {
        return isGoogleSigin;
    }

    public static boolean GetAppleSignInStatus()
    {
        return isAppleleSigin;
    }

    /**
     * Returns the public flag as set by callers; nothing in this class changes it.
     */
    public static boolean IsHideEmail() { return isHideEmail; }

    public static String GetGoogleLoginProfilePicUrl()
    {
        return googleLoginProfilePicUrl;
    }

    /**
     * Returns the public field as set by callers; this class never assigns it.
     */
    public static String GetGooglePlayGamesToken() { return googlePlayGamesToken; }

    /**
     * Implemented in native code through JNI; calling these before the native library is loaded
     * throws UnsatisfiedLinkError.
     */
    public static native void nativeGoogleLoginSuccessCallback();
    public static native void nativeGoogleLoginFailedCallback();

    /**
     * Not called from this class; the Apple flow reports through them from elsewhere.
     */
    public static native void nativeAppleLoginSuccessCallback();
    public static native void nativeAppleLoginFailedCallback();

    /**
     * Not called from this class; they are declared for the one-tap sign-in flow.
     */
    public static native void nativeGoogleLoginWithOneTapSuccessCallback();
    public static native void nativeGoogleLoginWithOneTapFailedCallback();
}
