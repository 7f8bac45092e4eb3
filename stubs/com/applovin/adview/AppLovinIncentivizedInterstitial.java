// Stand-in for the AppLovin SDK's AppLovinIncentivizedInterstitial (rewarded video): preload fills
// with a placeholder ad (or no-fill per StandIn); show opens the plain placeholder ad screen and
// reports playback and the reward that StandIn sets (no AppLovin server is reachable here).
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.StandIn;

import java.util.HashMap;
import java.util.Map;

public class AppLovinIncentivizedInterstitial
{
    /** Error code passed to failedToReceiveAd when the server has no ad to give. */
    private static final int NO_FILL = 204;

    private AppLovinAd loadedAd;

    private AppLovinIncentivizedInterstitial() {}

    public static AppLovinIncentivizedInterstitial create(Context context)
    {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener listener)
    {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (StandIn.isNoFill())
            {
                loadedAd = null;
                if (listener != null) listener.failedToReceiveAd(NO_FILL);
            }
            else
            {
                loadedAd = new AppLovinAd();
                if (listener != null) listener.adReceived(loadedAd);
            }
        });
    }

    public boolean isAdReadyToDisplay()
    {
        return loadedAd != null;
    }

    /** Plays the loaded ad once: playback began, reward verified (or rejected), playback ended. */
    public void show(Context context, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener)
    {
        final AppLovinAd ad = loadedAd;
        if (ad == null)
        {
            Log.w("AppLovinSdk", "show: no rewarded ad is ready");
            return;
        }
        loadedAd = null;
        AdScreen.show(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (playbackListener != null) playbackListener.videoPlaybackBegan(ad);
            Map<String, String> response = new HashMap<>();
            String amount = StandIn.getRewardAmount();
            if (rewardListener != null)
            {
                if (amount != null)
                {
                    response.put("amount", amount);
                    response.put("currency", StandIn.getRewardCurrency());
                    rewardListener.userRewardVerified(ad, response);
                }
                else
                {
                    rewardListener.userRewardRejected(ad, response);
                }
            }
            // Playback always ends at 100 percent and fully watched here; the SDK reports how much
            // was actually watched.
            if (playbackListener != null) playbackListener.videoPlaybackEnded(ad, 100.0, true);
        });
    }
}
