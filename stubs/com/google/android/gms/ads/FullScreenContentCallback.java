// Stand-in for Google Mobile Ads' FullScreenContentCallback (no ad server is reachable here).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback
{
    public void onAdShowedFullScreenContent()
    {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError)
    {
    }

    public void onAdDismissedFullScreenContent()
    {
    }
}
