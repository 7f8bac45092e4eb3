// Stand-in for the Amazon Mobile Ads SDK's DefaultAdListener: callbacks that do nothing unless
// overridden, the ones AmazonMobileAdsManager uses (no Amazon ad server is reachable here).
package com.amazon.device.ads;

public class DefaultAdListener
{
    public void onAdLoaded(Ad ad, AdProperties adProperties) {}

    public void onAdFailedToLoad(Ad ad, AdError error) {}

    public void onAdDismissed(Ad ad) {}
}
