// Stand-in for the AppLovin SDK's AppLovinAdLoadListener: the load callbacks AppLovinManager implements.
package com.applovin.sdk;

public interface AppLovinAdLoadListener
{
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
