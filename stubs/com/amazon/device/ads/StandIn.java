// Stand-in control for the Amazon Mobile Ads SDK stand-ins: a run or test plays the ad server's
// side and reads the kept settings here (no Amazon ad server is reachable here).
package com.amazon.device.ads;

public final class StandIn
{
    private static boolean noFill;

    private StandIn() {}

    /** With no-fill on, loads fail with an AdError. Off by default. */
    public static void setNoFill(boolean on)
    {
        noFill = on;
    }

    public static boolean isNoFill()
    {
        return noFill;
    }

    public static String getAppKey()
    {
        return AdRegistration.appKey;
    }

    public static boolean isTestingEnabled()
    {
        return AdRegistration.testing;
    }

    public static boolean isLoggingEnabled()
    {
        return AdRegistration.logging;
    }

    /** Presses Close on the ad screen on display; false when none is. */
    public static boolean closeAdScreen()
    {
        if (InterstitialAd.screen == null) return false;
        InterstitialAd.screen.dismiss();
        return true;
    }

    public static void reset()
    {
        noFill = false;
        AdRegistration.appKey = null;
        AdRegistration.testing = false;
        AdRegistration.logging = false;
        InterstitialAd.screen = null;
    }
}
