// Stand-in for the Google account side of Google Sign-In and One Tap (no Google server is reachable
// here): a run or a test signs a Google account in, i.e. the account the user picks on the sign-in
// screen, or signs it out (nobody picks an account: sign-in is cancelled). Signed out by default.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public final class StandIn
{
    private static GoogleSignInAccount user;

    private StandIn()
    {
    }

    /** The Google account that the sign-in screens (legacy and One Tap) give from now on. */
    public static synchronized void signIn(String id, String email, String displayName, String photoUrl, String idToken)
    {
        user = new GoogleSignInAccount(id, email, displayName, photoUrl == null ? null : Uri.parse(photoUrl), idToken);
    }

    /** Nobody picks an account any more; the app's cached sign-in is dropped as well. */
    public static synchronized void signOut()
    {
        user = null;
        GoogleSignIn.clearLastSignedInAccount();
    }

    /** The account the user picks on the sign-in screen, or null; also read by the One Tap stand-in. */
    public static synchronized GoogleSignInAccount current()
    {
        return user;
    }

    public static void reset()
    {
        signOut();
    }
}
