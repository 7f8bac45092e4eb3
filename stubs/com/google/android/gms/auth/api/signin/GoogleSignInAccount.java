// Stand-in for Google Sign-In's GoogleSignInAccount: the signed-in account's fields (no Google
// server is reachable here).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount
{
    private final String id;
    private final String email;
    private final String displayName;
    private final Uri photoUrl;
    private final String idToken;

    GoogleSignInAccount(String id, String email, String displayName, Uri photoUrl, String idToken)
    {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.idToken = idToken;
    }

    /** The same account with only the fields that the options asked for (the options ask for no id token). */
    GoogleSignInAccount grantedFor(GoogleSignInOptions options)
    {
        return new GoogleSignInAccount(id,
                options.isEmailRequested() ? email : null,
                options.isProfileRequested() ? displayName : null,
                options.isProfileRequested() ? photoUrl : null,
                null);
    }

    public String getId()
    {
        return id;
    }

    public String getEmail()
    {
        return email;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public Uri getPhotoUrl()
    {
        return photoUrl;
    }

    public String getIdToken()
    {
        return idToken;
    }
}
