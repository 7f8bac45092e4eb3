// Stand-in for the Google Mobile Ads network's side (no ad server is reachable here): a run or a
// test switches no-fill on or off and can press Close on the placeholder ad screen. Its class
// name is the mediation adapter name that the stand-in ads report.
package com.google.android.gms.ads;

import android.app.Dialog;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public final class StandIn
{
    private static volatile boolean noFill;

    private StandIn()
    {
    }

    /** With no-fill on, every load fails with LoadAdError code 3 (no fill). Off by default. */
    public static void setNoFill(boolean on)
    {
        noFill = on;
    }

    public static boolean isNoFill()
    {
        return noFill;
    }

    /** Presses Close on the placeholder ad screen on show; false when no ad screen is showing. */
    public static boolean closeShownAd()
    {
        Dialog screen = InterstitialAd.showingScreen();
        if (screen == null || !screen.isShowing())
            return false;
        screen.dismiss();
        return true;
    }

    public static void reset()
    {
        noFill = false;
    }
}
