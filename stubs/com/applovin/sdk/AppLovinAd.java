// Stand-in for the AppLovin SDK's AppLovinAd: the placeholder ad that fills a load
// (no AppLovin server is reachable here).
package com.applovin.sdk;

public class AppLovinAd
{
    @Override
    public String toString()
    {
        return "AppLovinAd{placeholder}";
    }
}
