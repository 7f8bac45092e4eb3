// Stand-in for the Adjust SDK's AdjustConfig: holds the settings that Adjust.onCreate takes (no Adjust server is reachable here).
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final Context context;
    final String appToken;
    final String environment;
    long[] appSecret;
    OnAttributionChangedListener attributionListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
        appSecret = new long[] { secretId, info1, info2, info3, info4 };
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        attributionListener = listener;
    }

    /** A config the service would accept: a context, an app token and one of the two environments. */
    boolean isValid() {
        return context != null && appToken != null && !appToken.isEmpty()
                && (ENVIRONMENT_SANDBOX.equals(environment) || ENVIRONMENT_PRODUCTION.equals(environment));
    }
}
