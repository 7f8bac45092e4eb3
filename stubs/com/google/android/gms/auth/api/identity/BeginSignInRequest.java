// Stand-in for Google Identity Services' BeginSignInRequest: what the One Tap request asks for (no
// Google server is reachable here).
package com.google.android.gms.auth.api.identity;

/**
 * Builds a One Tap sign-in request that keeps only the Google id token options. Unlike the SDK,
 * setAutoSelectEnabled and setFilterByAuthorizedAccounts ignore their argument; the SDK stores
 * both and reports them through isAutoSelectEnabled and filterByAuthorizedAccounts.
 */
public class BeginSignInRequest
{
    private final GoogleIdTokenRequestOptions googleIdTokenRequestOptions;

    private BeginSignInRequest(GoogleIdTokenRequestOptions options)
    {
        this.googleIdTokenRequestOptions = options;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public GoogleIdTokenRequestOptions getGoogleIdTokenRequestOptions()
    {
        return googleIdTokenRequestOptions;
    }

    public static final class Builder
    {
        private GoogleIdTokenRequestOptions options;

        public Builder setGoogleIdTokenRequestOptions(GoogleIdTokenRequestOptions options)
        {
            this.options = options;
            return this;
        }

        public Builder setAutoSelectEnabled(boolean enabled)
        {
            return this;
        }

        public BeginSignInRequest build()
        {
            return new BeginSignInRequest(options);
        }
    }

    public static final class GoogleIdTokenRequestOptions
    {
        private final boolean supported;
        private final String serverClientId;

        private GoogleIdTokenRequestOptions(boolean supported, String serverClientId)
        {
            this.supported = supported;
            this.serverClientId = serverClientId;
        }

        public static Builder builder()
        {
            return new Builder();
        }

        public boolean isSupported()
        {
            return supported;
        }

        public String getServerClientId()
        {
            return serverClientId;
        }

        public static final class Builder
        {
            private boolean supported;
            private String serverClientId;

            public Builder setSupported(boolean supported)
            {
                this.supported = supported;
                return this;
            }

            public Builder setServerClientId(String serverClientId)
            {
                this.serverClientId = serverClientId;
                return this;
            }

            public Builder setFilterByAuthorizedAccounts(boolean filter)
            {
                return this;
            }

            public GoogleIdTokenRequestOptions build()
            {
                return new GoogleIdTokenRequestOptions(supported, serverClientId);
            }
        }
    }
}
