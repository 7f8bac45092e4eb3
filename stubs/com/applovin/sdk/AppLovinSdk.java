// Stand-in for the AppLovin SDK's AppLovinSdk: initialisation only records that the SDK was started
// (no AppLovin server is reachable here).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk
{
    static boolean initialized;

    private AppLovinSdk() {}

    /** Starts the SDK; from then on the interstitial ad is preloaded (see AppLovinInterstitialAd). */
    public static void initializeSdk(Context context)
    {
        initialized = true;
    }
}
