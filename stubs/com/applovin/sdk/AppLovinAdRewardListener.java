// Stand-in for the AppLovin SDK's AppLovinAdRewardListener: the reward callbacks AppLovinManager implements.
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener
{
    void userDeclinedToViewAd(AppLovinAd ad);

    void userOverQuota(AppLovinAd ad, Map<String, String> response);

    void userRewardRejected(AppLovinAd ad, Map<String, String> response);

    void validationRequestFailed(AppLovinAd ad, int errorCode);

    /** The response holds "amount" and "currency". */
    void userRewardVerified(AppLovinAd ad, Map<String, String> response);
}
