// Stand-in for Google Identity Services' SignInCredential: the One Tap account's fields (no Google
// server is reachable here).
package com.google.android.gms.auth.api.identity;

import android.net.Uri;

public class SignInCredential
{
    private final String id;
    private final String displayName;
    private final Uri profilePictureUri;
    private final String googleIdToken;

    public SignInCredential(String id, String displayName, Uri profilePictureUri, String googleIdToken)
    {
        this.id = id;
        this.displayName = displayName;
        this.profilePictureUri = profilePictureUri;
        this.googleIdToken = googleIdToken;
    }

    public String getId()
    {
        return id;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public Uri getProfilePictureUri()
    {
        return profilePictureUri;
    }

    public String getGoogleIdToken()
    {
        return googleIdToken;
    }
}
