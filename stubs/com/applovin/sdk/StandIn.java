// Stand-in control for the AppLovin SDK stand-ins: a run or test plays the ad server's side here
// (no AppLovin server is reachable here).
package com.applovin.sdk;

public final class StandIn
{
    private static boolean noFill;
    private static String rewardAmount;
    private static String rewardCurrency;

    private StandIn() {}

    /** With no-fill on, loads fail and no interstitial is ready. Off by default. */
    public static void setNoFill(boolean on)
    {
        noFill = on;
    }

    public static boolean isNoFill()
    {
        return noFill;
    }

    /** The reward the server verifies for a watched rewarded video; null amount = rejected (the default). */
    public static void setReward(String amount, String currency)
    {
        rewardAmount = amount;
        rewardCurrency = currency;
    }

    public static String getRewardAmount()
    {
        return rewardAmount;
    }

    public static String getRewardCurrency()
    {
        return rewardCurrency;
    }

    public static boolean isSdkInitialized()
    {
        return AppLovinSdk.initialized;
    }

    public static void reset()
    {
        noFill = false;
        rewardAmount = null;
        rewardCurrency = null;
        AppLovinSdk.initialized = false;
    }
}
