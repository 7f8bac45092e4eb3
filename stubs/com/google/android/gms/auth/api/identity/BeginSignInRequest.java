// Stand-in for Google Identity Services' BeginSignInRequest: what the One Tap request asks for (no
// Google server is reachable here).
package com.google.android.gms.auth.api.identity;

public class BeginSignInRequest
{
    private final GoogleIdTokenRequestOptions googleIdTokenRequestOptions;
    private final boolean autoSelectEnabled;

    private BeginSignInRequest(GoogleIdTokenRequestOptions options, boolean autoSelectEnabled)
    {
        this.googleIdTokenRequestOptions = options;
        this.autoSelectEnabled = autoSelectEnabled;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public GoogleIdTokenRequestOptions getGoogleIdTokenRequestOptions()
    {
        return googleIdTokenRequestOptions;
    }

    public boolean isAutoSelectEnabled()
    {
        return autoSelectEnabled;
    }

    public static final class Builder
    {
        private GoogleIdTokenRequestOptions options;
        private boolean autoSelectEnabled;

        public Builder setGoogleIdTokenRequestOptions(GoogleIdTokenRequestOptions options)
        {
            this.options = options;
            return this;
        }

        public Builder setAutoSelectEnabled(boolean enabled)
        {
            this.autoSelectEnabled = enabled;
            return this;
        }

        public BeginSignInRequest build()
        {
            return new BeginSignInRequest(options, autoSelectEnabled);
        }
    }

    public static final class GoogleIdTokenRequestOptions
    {
        private final boolean supported;
        private final String serverClientId;
        private final boolean filterByAuthorizedAccounts;

        private GoogleIdTokenRequestOptions(boolean supported, String serverClientId, boolean filterByAuthorizedAccounts)
        {
            this.supported = supported;
            this.serverClientId = serverClientId;
            this.filterByAuthorizedAccounts = filterByAuthorizedAccounts;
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

        public boolean filterByAuthorizedAccounts()
        {
            return filterByAuthorizedAccounts;
        }

        public static final class Builder
        {
            private boolean supported;
            private String serverClientId;
            private boolean filterByAuthorizedAccounts = true;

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
                this.filterByAuthorizedAccounts = filter;
                return this;
            }

            public GoogleIdTokenRequestOptions build()
            {
                return new GoogleIdTokenRequestOptions(supported, serverClientId, filterByAuthorizedAccounts);
            }
        }
    }
}
