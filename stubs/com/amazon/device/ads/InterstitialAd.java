// Stand-in for the Amazon Mobile Ads SDK's InterstitialAd: loadAd fills with a placeholder ad (or
// fails when no app key is set or StandIn set no-fill); showAd opens the plain placeholder ad
// screen, and closing it reports onAdDismissed (no Amazon ad server is reachable here).
package com.amazon.device.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad
{
    /** The placeholder ad screen on display, if any (one at a time, as the callers assume). */
    static Dialog screen;

    private final Context context;
    private DefaultAdListener listener = new DefaultAdListener();
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context)
    {
        this.context = context;
    }

    public static boolean isAdShowing()
    {
        return screen != null;
    }

    public void setListener(DefaultAdListener listener)
    {
        this.listener = listener != null ? listener : new DefaultAdListener();
    }

    /** Returns false when a load is already under way; the outcome comes later on the main looper. */
    public boolean loadAd()
    {
        if (loading) return false;
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (AdRegistration.appKey == null || AdRegistration.appKey.isEmpty())
            {
                listener.onAdFailedToLoad(this, new AdError("No application key has been set"));
            }
            else if (StandIn.isNoFill())
            {
                listener.onAdFailedToLoad(this, new AdError("No ad to fill the request"));
            }
            else
            {
                loaded = true;
                listener.onAdLoaded(this, new AdProperties());
            }
        });
        return true;
    }

    /** Shows the loaded ad once; false when nothing is loaded or another ad is on screen. */
    public boolean showAd()
    {
        if (!loaded || screen != null) return false;
        loaded = false;
        screen = AdScreen.show(context, dialog -> {
            if (screen == dialog) screen = null;
            listener.onAdDismissed(this);
        });
        return true;
    }
}
