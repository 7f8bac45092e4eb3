// Stand-in for Google Sign-In's GoogleSignInOptions: which account fields the app asks for (no
// Google server is reachable here). DEFAULT_SIGN_IN asks for the id and the basic profile.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions
{
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, true);

    private final boolean email;
    private final boolean profile;

    private GoogleSignInOptions(boolean email, boolean profile)
    {
        this.email = email;
        this.profile = profile;
    }

    public boolean isEmailRequested()
    {
        return email;
    }

    public boolean isProfileRequested()
    {
        return profile;
    }

    /**
     * Only email and profile; the library's builder also offers requestIdToken and requestScopes.
     */
    public static final class Builder
    {
        private boolean email;
        private boolean profile;

        public Builder(GoogleSignInOptions options)
        {
            email = options.email;
            profile = options.profile;
        }

        public Builder requestEmail()
        {
            email = true;
            return this;
        }

        public Builder requestProfile()
        {
            profile = true;
            return this;
        }

        public GoogleSignInOptions build()
        {
            return new GoogleSignInOptions(email, profile);
        }
    }
}
