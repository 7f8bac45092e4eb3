// Stand-in for the AppLovin SDK's AppLovinInterstitialAd: an interstitial is ready once the SDK is
// initialised unless StandIn set no-fill; show opens the plain placeholder ad screen
// (no AppLovin server is reachable here).
package com.applovin.adview;

import android.content.Context;
import android.util.Log;

import com.applovin.sdk.StandIn;

public class AppLovinInterstitialAd
{
    private AppLovinInterstitialAd() {}

    public static boolean isAdReadyToDisplay(Context context)
    {
        return StandIn.isSdkInitialized() && !StandIn.isNoFill();
    }

    public static void show(Context context)
    {
        if (!isAdReadyToDisplay(context))
        {
            Log.w("AppLovinSdk", "show: no interstitial ad is ready");
            return;
        }
        AdScreen.show(context);
    }
}
