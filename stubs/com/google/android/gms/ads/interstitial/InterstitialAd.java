// Stand-in for Google Mobile Ads' InterstitialAd (no ad server is reachable here): a load is filled
// with a placeholder ad on the main looper unless StandIn switched no-fill on; show opens a plain
// full-screen "Ad" dialog with a Close button, and closing it reports the ad dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandIn;

/**
 * Loads and shows a placeholder interstitial ad without contacting any network. The context and
 * AdRequest are ignored, unlike the SDK, which sends the request to an ad server. Each ad reports
 * the StandIn class name as its mediation adapter. Show draws a Dialog over the given activity
 * instead of opening the SDK's own ad activity.
 */
public class InterstitialAd
{
    private static final String DOMAIN = "com.google.android.gms.ads";
    private static Dialog showing;

    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private InterstitialAd()
    {
        this.responseInfo = new ResponseInfo(StandIn.class.getName());
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback)
    {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty())
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid request: missing ad unit id.", DOMAIN, null));
            else if (StandIn.isNoFill())
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", DOMAIN, new ResponseInfo(null)));
            else
                callback.onAdLoaded(new InterstitialAd());
        });
    }

    public ResponseInfo getResponseInfo()
    {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback)
    {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity)
    {
        final FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown || activity == null || activity.isFinishing())
        {
            if (callback != null)
                callback.onAdFailedToShowFullScreenContent(new AdError(shown ? 1 : 0,
                        shown ? "The ad has already been shown." : "No activity to show the ad in.", DOMAIN));
            return;
        }
        shown = true;

        final Dialog screen = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.BLACK);
        TextView word = new TextView(activity);
        word.setText("Ad");
        word.setTextColor(Color.WHITE);
        word.setTextSize(48);
        word.setGravity(Gravity.CENTER);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> screen.dismiss());
        layout.addView(word);
        layout.addView(close);
        screen.setContentView(layout);
        screen.setCancelable(true);
        screen.setOnDismissListener(d -> {
            if (showing == screen)
                showing = null;
            if (callback != null)
                callback.onAdDismissedFullScreenContent();
        });
        showing = screen;
        screen.show();
        if (callback != null)
            callback.onAdShowedFullScreenContent();
    }

    /** The placeholder ad screen now open, for StandIn. */
    public static Dialog showingScreen()
    {
        return showing;
    }
}
